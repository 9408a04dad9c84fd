package cl.catastropoc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.ActivityMainBinding;
import app.log.SessionLog;
import app.survey.ApiClient;
import app.survey.AssetSummary;
import app.survey.Cluster;
import app.survey.GeoPoint;
import app.survey.ItemResolver;
import app.survey.MainActionCallback;
import app.survey.MapBounds;
import app.survey.MapOverlay;
import app.survey.MapZoneLoader;
import app.survey.Marker;
import app.survey.PhotoUtil;
import app.survey.SpeciesInfo;
import app.survey.StoreFactory;
import app.survey.TouchTimestampListener;
import app.survey.VisitState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import android.database.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.json.JSONObject;

/**
 * The main screen: the map host, the main buttons and the bottom sheet with the login panel and
 * the progress texts. Opens the store of the signed-in user's unit.
 */
public class MainActivity extends AppCompatActivity {
    // The tree reads the companion under these five names (as StoreFactory, AppLog or
    // MainActivityCompanion); the reads have no effect.
    public static final StoreFactory Companion = StoreFactory.FACTORY;
    public static final StoreFactory defaultMode = Companion;
    public static final StoreFactory companion = Companion;
    public static final StoreFactory appLog = Companion;
    public static final StoreFactory log = Companion;

    public static final String LOGGED_OUT_HINT = "Ingresa con tu correo. Te enviaremos un código para confirmar que eres tú.";

    public SharedPreferences prefs;
    public ActivityMainBinding binding;
    public RecordStore store;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = mainHandler;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Time of the latest touch on the map (SystemClock.elapsedRealtime, milliseconds).
    public long lastFixNanos;

    // The map screen: the overlay, its start zoom (app scale) and the preference keys it uses.
    public static final double DEFAULT_ZOOM = 17.0;
    public static final String HIDDEN_TYPES_KEY = "tiposOcultos";
    public final String hiddenTypesKey = HIDDEN_TYPES_KEY;
    public MapOverlay map;
    // The asset picked on the map (popup, open, new visit, centring for a reference).
    public String selectedAssetId;
    // The asset of the visit being captured or measured (target of a tapped reference).
    public String activeAssetId2;
    // Reference placement by tapping: "approximate_map" / "verified_topographic", null when off,
    // and the hint snackbar shown meanwhile.
    public String activeId;
    public Snackbar imageLoader;
    // Set while a capture or a GPS measurement runs; taps on the map are ignored meanwhile.
    public boolean busy;
    // The asset-type catalogue (types with their icons); null until one is loaded.
    public ItemResolver catalogue;
    // Viewport load: up to maxCount assets in view are read one by one; above that, the maxItems
    // nearest the centre plus clusters. attempts numbers the loads so a stale one is dropped.
    public int maxCount = 300;
    public int maxItems = 150;
    public int attempts;
    public Map markersById = new LinkedHashMap<>();
    public double[] cachedBounds;
    public int currentIndex;
    public List assetRecords;
    public List clusterGroups;
    public String lastKey = "";
    public String stats = "";
    // Reference marks on the map by asset id.
    public final HashMap<String, Marker> referenceMarkers = new HashMap<>();
    // Events of capture and measure sessions and round starts (JSON lines in the app's files).
    public SessionLog sessionLog;
    // Debounced viewport load: camera moves, camera rest and map resizes post it 250 ms ahead.
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadVisibleZone();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = getSharedPreferences("catastro", 0);
        this.binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        BottomSheetBehavior.from(this.binding.bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
        this.binding.root.setOnTouchListener(new TouchTimestampListener(this, 0));
        // Each signed-in user has the database of the unit chosen at login.
        this.store = new RecordStore(this, this.prefs.getLong("userId", 0L));
        if (getUserEmail().isEmpty()) {
            updateLoginPanel(LOGGED_OUT_HINT);
        }
        this.map = new MapOverlay(this.binding.root, this.prefs.getBoolean("satelliteView", false), DEFAULT_ZOOM, new MainActionCallback(this, 0));
        this.map.mapState.iconMapper = new MainActionCallback(this, 1);
        this.map.mapState.visible = true;
        this.map.labeler = new MainActionCallback(this, 2);
        this.sessionLog = new SessionLog(new File(getFilesDir(), "sesiones.jsonl"));
        // Marker colours: one colour while no round runs; during a round, by the asset's state
        // since the round start, with a ring on assets reported in the round.
        HashMap<VisitState, Integer> stateColors = new HashMap<>();
        stateColors.put(VisitState.NEW, getColor(R.color.marker_new));
        stateColors.put(VisitState.VISITED, getColor(R.color.marker_visited));
        stateColors.put(VisitState.PENDING, getColor(R.color.marker_pending));
        this.map.mapState.styleMap = stateColors;
        this.map.mapState.defaultStyle = getColor(R.color.marker_default);
        this.map.mapState.clusterStyle = getColor(R.color.marker_reported);
        this.map.mapState.groupStyle = getColor(R.color.marker_selected);
        applyRound();
        Function0 reload = new Function0() {
            @Override
            public Object invoke() {
                scheduleZoneLoad();
                return Unit.INSTANCE;
            }
        };
        this.map.primaryCallback = reload;
        this.map.secondaryCallback = reload;
        this.map.tertiaryCallback = reload;
        String notice = getIntent().getStringExtra("aviso");
        if (notice != null) {
            showMessage(this, notice);
        }
    }

    @Override
    protected void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    public static void showMessage(MainActivity activity, String text) {
        Snackbar.make(activity.binding.coordinator, text, Snackbar.LENGTH_LONG).show();
    }

    public final String getUserEmail() {
        return this.prefs.getString("userEmail", "");
    }

    /** Shows the login panel with the given hint, the e-mail step first. */
    public final void updateLoginPanel(String text) {
        this.binding.loginHint.setText(text);
        this.binding.emailField.setText(this.prefs.getString("lastEmail", ""));
        this.binding.requestLayout.setVisibility(View.VISIBLE);
        this.binding.codeLayout.setVisibility(View.GONE);
        this.binding.loginPanel.setVisibility(View.VISIBLE);
        BottomSheetBehavior.from(this.binding.bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Reloads the assets in view 250 ms after the last call (camera moves come in bursts). */
    public final void scheduleZoneLoad() {
        this.mainHandler.removeCallbacks(this.refreshRunnable);
        this.mainHandler.postDelayed(this.refreshRunnable, 250L);
    }

    /**
     * Reads the assets inside the map's visible box off the main thread (MapZoneLoader); the
     * result comes back through MapRefreshTask unless a later load has started.
     */
    public final void loadVisibleZone() {
        // A load still pending when the activity closes has nowhere to run.
        if (this.executor.isShutdown()) {
            return;
        }
        MapBounds bounds = this.map.bounds();
        double[] box = {bounds.south, bounds.west, bounds.north, bounds.east};
        GeoPoint center = this.map.getCenter();
        // Clusters split the box into an 8 × 8 grid.
        double cellLat = Math.max((bounds.north - bounds.south) / 8.0, 1e-6);
        double cellLon = Math.max((bounds.east - bounds.west) / 8.0, 1e-6);
        HashSet hidden = new HashSet<>(this.prefs.getStringSet(HIDDEN_TYPES_KEY, Collections.emptySet()));
        int requestId = ++this.attempts;
        this.executor.execute(new MapZoneLoader(this, box, hidden, center, cellLat, cellLon, requestId, (int) Math.round(this.map.getZoom())));
    }

    /**
     * Server blocks (remote assets) inside the box [south, west, north, east], one cluster per
     * block at the mean position of its assets there.
     */
    public final ArrayList findBlocksInBounds(double[] box) {
        ArrayList<Cluster> blocks = new ArrayList<>();
        String[] args = {String.valueOf(box[0]), String.valueOf(box[2]), String.valueOf(box[1]), String.valueOf(box[3])};
        Cursor cursor = this.store.getDb().rawQuery("SELECT AVG(lat), AVG(lon), COUNT(*) FROM remote_assets WHERE lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? GROUP BY block", args);
        try {
            while (cursor.moveToNext()) {
                blocks.add(new Cluster(new GeoPoint(cursor.getDouble(0), cursor.getDouble(1)), cursor.getInt(2), null));
            }
        } finally {
            cursor.close();
        }
        return blocks;
    }

    /**
     * Hands the loaded assets to the map when the store gave no clusters: every asset is drawn on
     * its own, the server blocks as bubbles. force redraws even when the data did not change.
     */
    public final void updateMarkerClusters(boolean force) {
        List singles = this.assetRecords != null ? this.assetRecords : Collections.emptyList();
        List bubbles = this.clusterGroups != null ? this.clusterGroups : Collections.emptyList();
        if (!force && singles.equals(this.map.mapState.assets) && bubbles.equals(this.map.mapState.bubbles)) {
            return;
        }
        this.map.mapState.setData(singles, bubbles);
    }

    /** Redraws the asset and mark sources unless nothing changed since the last redraw (lastKey). */
    public final void refreshMarkers() {
        String key = this.markersById.keySet() + "|" + this.selectedAssetId + "|" + this.referenceMarkers.keySet();
        if (key.equals(this.lastKey)) {
            return;
        }
        this.lastKey = key;
        this.map.updateAssetSource();
        this.map.updateMarkerSource();
    }

    /** The count of assets on the map, in the bottom sheet's progress line. */
    public final void updateStats() {
        int bubbles = this.map.mapState.bubbles.size();
        this.stats = this.markersById.size() + " activos en el mapa" + (bubbles > 0 ? " · " + bubbles + " grupos" : "");
        this.binding.subtitleView.setText(this.stats);
    }

    /** True while a capture or GPS measurement runs. */
    public final boolean isBusy() {
        return this.busy;
    }

    /** Picks the asset on the map (drawn last and larger); center moves the camera to it. */
    public final void selectAsset(String id, boolean center) {
        this.selectedAssetId = id;
        AssetSummary summary = (AssetSummary) this.markersById.get(id);
        if (summary == null) {
            summary = this.store.findAsset(id);
        }
        this.map.mapState.selected = summary;
        this.map.mapState.notifier.notifyChanged();
        if (center && summary != null && summary.location != null) {
            this.map.animateTo(summary.location);
        }
    }

    /** Kotlin default-argument form of selectAsset: bit 2 of mask leaves center at false. */
    public static void selectAsset$default(MainActivity activity, String id, boolean center, int mask) {
        if ((mask & 2) != 0) {
            center = false;
        }
        activity.selectAsset(id, center);
    }

    /** A tap on the asset of the visit in progress: picks it and centres on it. */
    public final void activateAsset(String id) {
        selectAsset(id, true);
    }

    /** Drops the map selection. */
    public final void clearSelection() {
        this.selectedAssetId = null;
        this.map.mapState.selected = null;
        this.map.mapState.notifier.notifyChanged();
    }

    /**
     * Marks an asset's reference location (JSON latitude, longitude, quality) on the map, in place
     * of the asset's previous reference mark: green when topographic, amber when approximate.
     */
    public final void placeMarker(String id, JSONObject ref) {
        Marker previous = this.referenceMarkers.remove(id);
        if (previous != null) {
            previous.remove();
        }
        boolean topographic = "verified_topographic".equals(ref.optString("quality"));
        GeoPoint position = new GeoPoint(ref.optDouble("latitude"), ref.optDouble("longitude"));
        String detail = topographic ? "Referencia topográfica" : "Referencia aproximada";
        Marker marker = this.map.addMarker(position, PhotoUtil.makeDot(this, topographic ? 0xFF2E7D32 : 0xFFF9A825, 14), this.store.assetName(id), detail, true);
        this.referenceMarkers.put(id, marker);
    }

    /** The catalogue's asset types by type id (empty until a catalogue is loaded). */
    public final Map<String, SpeciesInfo> getStyles() {
        LinkedHashMap<String, SpeciesInfo> styles = new LinkedHashMap<>();
        if (this.catalogue != null) {
            for (Object item : this.catalogue.items) {
                SpeciesInfo info = (SpeciesInfo) item;
                styles.put(info.id, info);
            }
        }
        return styles;
    }

    /** The event log of sessions (capture, measure, round starts). */
    public final SessionLog getSessionLog() {
        return this.sessionLog;
    }

    public final String getServerUrl() {
        return this.prefs.getString("serverUrl", "");
    }

    public final String getDeviceToken() {
        return this.prefs.getString("token", "");
    }

    /** A client of the central server, or null while its address or token is missing. */
    public final ApiClient createServerRequest() {
        String url = getServerUrl().trim();
        String token = getDeviceToken().trim();
        return url.isEmpty() || token.isEmpty() ? null : new ApiClient(url, token, 30000);
    }

    public final SharedPreferences getPrefs() {
        return this.prefs;
    }

    /** Colours the markers by the store's current round (meta "round"); none = one colour. */
    public final void applyRound() {
        app.survey.Round round = this.store.currentRound();
        this.map.mapState.minTimestamp = round != null ? Long.valueOf(round.start) : null;
        this.map.mapState.notifier.notifyChanged();
    }

    /** The asset types hidden on the map (pref hiddenTypesKey). */
    public final Set<String> getMatchedPhotoKeys() {
        return new HashSet<>(this.prefs.getStringSet(this.hiddenTypesKey, Collections.emptySet()));
    }

    /**
     * Applies the hidden-type set: the markers of hidden types leave the map at once, and the zone
     * is read again without them (a type shown again comes back with that read).
     */
    public final void applyTypeVisibility() {
        Set<String> hidden = getMatchedPhotoKeys();
        ArrayList<Object> shown = new ArrayList<>();
        for (Object item : this.map.mapState.assets) {
            String type = ((AssetSummary) item).type;
            if (!hidden.contains(type != null ? type : "arbol")) {
                shown.add(item);
            }
        }
        this.map.mapState.setData(shown, this.map.mapState.bubbles);
        this.lastKey = "";
        loadVisibleZone();
    }

    /** Shows or hides the satellite imagery under the map and keeps the choice in the prefs. */
    public final void setSatelliteView(boolean satellite) {
        this.prefs.edit().putBoolean("satelliteView", satellite).apply();
        this.map.satelliteMode = satellite;
        this.map.updateLayerVisibility();
        this.map.updateAttribution();
    }

    // ---- Start and startup restore (issue 6) ----

    // ---- end of Start and startup restore ----

    // ---- Account and server settings (issue 7) ----

    // ---- end of Account and server settings ----

    // ---- Sync (issue 8) ----

    // ---- end of Sync ----

    // ---- Capture: camera and photos (issue 10) ----
    // The visit in progress: its id (records.session_id), the asset it is about and its photos.
    public String sessionId;
    public String activeAssetId;
    public org.json.JSONArray photos = new org.json.JSONArray();

    // The last GPS fix, the visit's GPS samples ({timestamp, latitude, longitude, accuracyMeters})
    // and fused fixes, and the capture state the camera dialog copies when it opens: locked = a
    // visit is on, pendingKey = the visited asset (null = new), activeTag = its type.
    public android.location.Location lastLocation;
    public org.json.JSONArray samples = new org.json.JSONArray();
    public ArrayList fallbackSamples = new ArrayList();
    public String activeAssetName = "";
    public String activeTag;
    public String pendingKey;
    public String pendingAssetId;
    public boolean locked;
    public boolean paused;
    public boolean capturePending;
    public boolean cancelled;
    // The visited asset's position: the key of its photos (a new asset takes the live fix).
    public GeoPoint currentFilter;

    /** A line in the unit's event log. */
    public final void saveMessage(String text) {
        this.store.logEvent(text);
    }

    public final boolean isValidationMode() {
        return this.prefs.getBoolean("validationMode", false);
    }

    /** The asset's name, "Activo" when it has none. */
    public final String describeTree(String assetId) {
        String name = this.store.assetName(assetId);
        return name == null || name.isEmpty() ? "Activo" : name;
    }

    /** Height of the phone above the ground (pref phoneHeightMeters, 1.4 m by default). */
    public final double cameraHeightMeters() {
        return this.prefs.getFloat("phoneHeightMeters", 1.4f);
    }

    public final double getPhoneHeightMeters() {
        return cameraHeightMeters();
    }

    /** The asset types of the catalogue. */
    public final ItemResolver assetTypes() {
        return this.catalogue;
    }

    public final SessionLog eventLog() {
        return this.sessionLog;
    }

    /** Mean point, mean accuracy and RMS dispersion (m) of the visit's GPS samples. */
    public final kotlin.Triple meanSampleStats() {
        int n = this.samples.length();
        double lat = 0, lon = 0, accuracy = 0, squares = 0;
        for (int i = 0; i < n; i++) {
            JSONObject s = this.samples.optJSONObject(i);
            lat += s.optDouble("latitude") / n;
            lon += s.optDouble("longitude") / n;
            accuracy += s.optDouble("accuracyMeters") / n;
        }
        float[] distance = new float[1];
        for (int i = 0; i < n; i++) {
            JSONObject s = this.samples.optJSONObject(i);
            android.location.Location.distanceBetween(lat, lon, s.optDouble("latitude"), s.optDouble("longitude"), distance);
            squares += (double) distance[0] * distance[0] / n;
        }
        return new kotlin.Triple(new GeoPoint(lat, lon), accuracy, Math.sqrt(squares));
    }

    /** The count and mean of the fused fixes (Locations) recorded with the visit, when there are any. */
    public static void putFusedLocationStats(JSONObject record, List fused) throws org.json.JSONException {
        if (fused == null || fused.isEmpty()) {
            return;
        }
        double lat = 0, lon = 0, accuracy = 0;
        for (Object item : fused) {
            android.location.Location fix = (android.location.Location) item;
            lat += fix.getLatitude() / fused.size();
            lon += fix.getLongitude() / fused.size();
            accuracy += fix.getAccuracy() / fused.size();
        }
        record.put("fusedReadingCount", fused.size()).put("fusedMeanLatitude", lat).put("fusedMeanLongitude", lon).put("fusedMeanAccuracyMeters", accuracy);
    }

    /**
     * Keeps the capture in progress in the store's meta "draft" (visit id, asset id and name,
     * samples, photos), which RecordStore.readRecords gives back at the next start.
     */
    public final void saveState() {
        try {
            JSONObject draft = new JSONObject().put("activeId", this.sessionId).put("activeAssetId", this.activeAssetId2)
                    .put("activeAssetName", this.activeAssetName).put("samples", this.samples).put("photos", this.photos);
            this.store.putMeta("draft", draft.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the GPS sampling of a capture: its samples and fused fixes are dropped. */
    public final void processPendingSamples() {
        clearJsonArray(this.samples);
        this.fallbackSamples.clear();
    }

    public static void clearJsonArray(org.json.JSONArray array) {
        while (array.length() > 0) {
            array.remove(array.length() - 1);
        }
    }

    /** Deletes the photo files and their records. */
    public final void removePhotos(List paths) {
        for (Object path : paths) {
            new File((String) path).delete();
            this.store.getDb().delete("records", "photo_path = ?", new String[]{RecordStore.normalize((String) path)});
        }
    }

    /** "1 foto" / "N fotos". */
    public static String formatPhotoCount(List photos) {
        return photos.size() == 1 ? "1 foto" : photos.size() + " fotos";
    }

    /** Shows the photo in the image view (decoded off the main thread), or clears it. */
    public final void loadImage(com.google.android.material.imageview.ShapeableImageView view, String path) {
        if (path == null) {
            view.setImageDrawable(null);
            return;
        }
        this.executor.execute(() -> {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inSampleSize = 4;
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
            this.mainHandler.post(() -> view.setImageBitmap(bitmap));
        });
    }

    // The capture state under the names the sync result code reads.
    public final String getCurrentAssetId() {
        return this.activeAssetId2;
    }

    public final void setCurrentAssetId(String id) {
        this.activeAssetId2 = id;
    }

    public final String getCurrentVisitId() {
        return this.sessionId;
    }

    public final void setCurrentVisitId(String id) {
        this.sessionId = id;
    }

    public final String getCurrentAssetName() {
        return this.activeAssetName;
    }

    public final void setCurrentAssetName(String name) {
        this.activeAssetName = name;
    }

    public final org.json.JSONArray getVisitPhotos() {
        return this.photos;
    }

    public static void clearArray(org.json.JSONArray array) {
        clearJsonArray(array);
    }

    /** Stops the capture's GPS updates and ends the capture state. */
    public final void stopCapture() {
        this.locationListener = null;
        if (this.cancelHandle != null) {
            this.cancelHandle.run();
            this.cancelHandle = null;
        }
        this.capturePending = false;
        this.locked = false;
        this.paused = false;
        this.pendingKey = null;
        this.pendingAssetId = null;
    }

    /** Drops the visit's GPS samples and keeps the (now empty) capture state. */
    public final void clearVisit() {
        processPendingSamples();
        saveState();
    }

    /** The map takes taps again once no capture runs. */
    public final void hideCapturePanel() {
        this.busy = false;
    }

    /** Discards the visit in progress (if any), then runs next. */
    public final void discardVisit(Function0 next) {
        if (this.activeAssetId2 != null) {
            discardVisit(this.activeAssetId2);
        }
        next.invoke();
    }

    // The phone's id sent at login: ANDROID_ID, else a saved phoneId, else a new one kept in the prefs.
    public final kotlin.Lazy lazyCameraLauncher = kotlin.LazyKt.lazy(() -> {
        String id = android.provider.Settings.Secure.getString(getContentResolver(), "android_id");
        if (id == null || id.trim().isEmpty()) {
            id = this.prefs.getString("phoneId", null);
        }
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            this.prefs.edit().putString("phoneId", id).apply();
        }
        return id;
    });

    // ---- end of Capture: camera and photos ----

    // ---- Capture: GPS measurement, visit form, saving (issue 10) ----
    // The location step: a run needs maxProgress fixes of 5 m or better. locationListener takes the
    // fixes while a step shows; cancelHandle stops the GPS updates.
    public int maxProgress = 10;
    public kotlin.jvm.functions.Function1 locationListener;
    public Runnable cancelHandle;

    /** Measures the asset's location (showLocationStep), then runs onDone. */
    public final void showLocationMeasure(String assetId, boolean afterPhotos, Function0 onSelect, Function0 onDone) {
        showLocationStep(assetId, afterPhotos, onSelect, onDone);
    }

    /**
     * The bottom sheet of the location step: "Medir" records fixes until enough accurate ones
     * agree (or "Usar igual" after the timeout); back resets a run or leaves the step.
     */
    public final void showLocationStep(String assetId, boolean afterPhotos, Function0 onSelect, Function0 onDone) {
        this.busy = true;
        com.google.android.material.bottomsheet.BottomSheetDialog sheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        android.widget.LinearLayout content = new android.widget.LinearLayout(this);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pad = (int) PhotoUtil.dpToPx(this, 16);
        content.setPadding(pad, pad, pad, pad);
        android.widget.TextView title = new android.widget.TextView(this);
        title.setText(afterPhotos ? "Ubicación del activo" : "Comprobar ubicación");
        android.widget.TextView status = new android.widget.TextView(this);
        com.google.android.material.progressindicator.LinearProgressIndicator progress = new com.google.android.material.progressindicator.LinearProgressIndicator(this);
        progress.setMax(this.maxProgress);
        progress.setVisibility(View.GONE);
        com.google.android.material.button.MaterialButton measure = new com.google.android.material.button.MaterialButton(this);
        measure.setText("Medir");
        com.google.android.material.button.MaterialButton use = new com.google.android.material.button.MaterialButton(this);
        use.setVisibility(View.GONE);
        com.google.android.material.button.MaterialButton skip = new com.google.android.material.button.MaterialButton(this);
        skip.setText("Sin ubicación");
        content.addView(title);
        content.addView(status);
        content.addView(progress);
        content.addView(measure);
        content.addView(use);
        content.addView(skip);
        sheet.setContentView(content);
        kotlin.jvm.internal.Ref.BooleanRef done = new kotlin.jvm.internal.Ref.BooleanRef();
        kotlin.jvm.internal.Ref.BooleanRef recording = new kotlin.jvm.internal.Ref.BooleanRef();
        kotlin.jvm.internal.Ref.ObjectRef lastFix = new kotlin.jvm.internal.Ref.ObjectRef();
        kotlin.jvm.internal.Ref.DoubleRef startSeconds = new kotlin.jvm.internal.Ref.DoubleRef();
        ArrayList allSamples = new ArrayList();
        ArrayList accurate = new ArrayList();
        ArrayList fixHistory = new ArrayList();
        app.survey.DispatchRunnable timeout = new app.survey.DispatchRunnable(this, done, recording, lastFix, accurate, use, status, afterPhotos);
        measure.setOnClickListener(new app.survey.MeasureClickListener(recording, allSamples, accurate, fixHistory, startSeconds, lastFix, progress, measure, this, timeout, status, afterPhotos));
        use.setOnClickListener(new app.survey.SaveClickListener(allSamples, this, done, timeout, sheet, afterPhotos, assetId, fixHistory, afterPhotos, onDone, startSeconds));
        skip.setOnClickListener(new app.survey.CaptureClickListener(done, this, timeout, sheet, afterPhotos, assetId, fixHistory, afterPhotos, onDone, startSeconds));
        sheet.getOnBackPressedDispatcher().addCallback(new app.survey.ResetOnBackCallback(recording, (app.survey.ActivityCallTask) onSelect, done, this, sheet, allSamples, accurate, fixHistory, timeout, progress, use, measure, "Medir", lastFix, status, afterPhotos, afterPhotos, assetId, onDone, startSeconds));
        this.locationListener = new app.survey.LocationSampler(lastFix, recording, allSamples, accurate, progress, this, use, done, timeout, sheet, afterPhotos, assetId, fixHistory, afterPhotos, onDone, startSeconds, status);
        startLocationUpdates();
        // Back with a next step drops cancelHandle without stopping the GPS: closing the sheet does.
        Runnable stopUpdates = this.cancelHandle;
        sheet.setOnDismissListener(dialog -> {
            stopUpdates.run();
            this.busy = false;
        });
        updateMeasureStatus(lastFix, status, recording, accurate, this, afterPhotos);
        sheet.show();
    }

    /** GPS updates (lastLocation, then the current locationListener) until cancelHandle runs. */
    public final void startLocationUpdates() {
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        android.location.LocationListener listener = location -> {
            this.lastLocation = location;
            if (this.locationListener != null) {
                this.locationListener.invoke(location);
            }
        };
        manager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper());
        this.cancelHandle = () -> manager.removeUpdates(listener);
    }

    /** The status line of the location step: the last fix's accuracy and, while measuring, the count. */
    public static void updateMeasureStatus(kotlin.jvm.internal.Ref.ObjectRef lastFix, android.widget.TextView status, kotlin.jvm.internal.Ref.BooleanRef recording, ArrayList accurate, MainActivity activity, boolean afterPhotos) {
        android.location.Location fix = (android.location.Location) lastFix.element;
        String text = fix == null ? "Esperando señal GPS…" : "GPS ±" + PhotoUtil.formatDecimal(fix.getAccuracy(), 1) + " m";
        if (recording.element) {
            text += " · " + Math.min(accurate.size(), activity.maxProgress) + " de " + activity.maxProgress + " lecturas ≤ 5 m";
        }
        status.setText(text);
    }

    /**
     * Ends the location step once: with samples, stores a "ubicacion" record of the asset (mean
     * position and accuracy, RMS dispersion, the samples); then stops the GPS, closes the sheet
     * and runs onDone.
     */
    public static void finishMeasurement(kotlin.jvm.internal.Ref.BooleanRef done, MainActivity activity, Runnable timeout, com.google.android.material.bottomsheet.BottomSheetDialog sheet, boolean autoStart, String assetId, ArrayList fixHistory, boolean useFallback, Function0 onDone, kotlin.jvm.internal.Ref.DoubleRef startSeconds, List samples, Double fixTimeSeconds) {
        if (done.element) {
            return;
        }
        done.element = true;
        activity.mainHandler.removeCallbacks(timeout);
        if (samples != null && !samples.isEmpty()) {
            activity.store.save(locationRecord(activity, assetId, samples), true);
        }
        activity.locationListener = null;
        if (activity.cancelHandle != null) {
            activity.cancelHandle.run();
            activity.cancelHandle = null;
        }
        sheet.dismiss();
        if (onDone != null) {
            onDone.invoke();
        }
    }

    /** The location record of a measurement: mean position and accuracy, RMS dispersion, samples. */
    public static JSONObject locationRecord(MainActivity activity, String assetId, List samples) {
        try {
            double lat = 0, lon = 0, accuracy = 0, squares = 0;
            org.json.JSONArray points = new org.json.JSONArray();
            for (Object item : samples) {
                android.location.Location fix = (android.location.Location) item;
                lat += fix.getLatitude() / samples.size();
                lon += fix.getLongitude() / samples.size();
                accuracy += fix.getAccuracy() / samples.size();
                points.put(new JSONObject().put("timestamp", fix.getTime()).put("latitude", fix.getLatitude()).put("longitude", fix.getLongitude()).put("accuracyMeters", (double) fix.getAccuracy()));
            }
            float[] distance = new float[1];
            for (Object item : samples) {
                android.location.Location fix = (android.location.Location) item;
                android.location.Location.distanceBetween(lat, lon, fix.getLatitude(), fix.getLongitude(), distance);
                squares += (double) distance[0] * distance[0] / samples.size();
            }
            String sessionId = activity.sessionId != null ? activity.sessionId : java.util.UUID.randomUUID().toString();
            return new JSONObject().put("id", java.util.UUID.randomUUID().toString()).put("assetId", assetId)
                    .put("assetName", activity.store.assetName(assetId)).put("sessionId", sessionId)
                    .put("timestamp", System.currentTimeMillis()).put("kind", "ubicacion")
                    .put("latitude", lat).put("longitude", lon).put("gpsAccuracyMeters", accuracy)
                    .put("meanGpsLatitude", lat).put("meanGpsLongitude", lon).put("meanGpsAccuracyMeters", accuracy)
                    .put("dispersionRmsMeters", Math.sqrt(squares)).put("gpsReadingCount", samples.size()).put("samples", points);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks the asset on the map without moving the camera. */
    public final void selectAsset(String id) {
        selectAsset(id, false);
    }

    /** The operator named in visits: the signed-in user. */
    public final String getOperatorName() {
        return getUserEmail();
    }

    /** Redraws the map after a visit changed an asset's state. */
    public final void requestSummaryUpdate() {
        this.lastKey = "";
        scheduleZoneLoad();
    }

    /** Refreshes the bottom sheet's count line and the assets in view. */
    public final void refreshPanel() {
        updateStats();
        scheduleZoneLoad();
    }

    // The visit form's draft, kept when the form is left with back.
    public app.survey.SheetDraft draft;

    /** The asset-type catalogue (null until one is loaded). */
    public final ItemResolver getItemResolver() {
        return this.catalogue;
    }

    public final ItemResolver getSpeciesCatalog() {
        return this.catalogue;
    }

    /** Picks the asset and centres the map on it. */
    public final void openAsset(String id) {
        selectAsset(id, true);
    }

    /** An asset is new while nothing of it was saved before or came from the server. */
    public final boolean isNewAsset(String assetId) {
        String[] args = {assetId, assetId, assetId};
        Cursor cursor = this.store.getDb().rawQuery("SELECT (SELECT COUNT(*) FROM records WHERE asset_id = ? AND pending = 0) + (SELECT COUNT(*) FROM remote_assets WHERE asset_id = ?) + (SELECT COUNT(*) FROM visits WHERE asset_id = ?)", args);
        try {
            return cursor.moveToFirst() && cursor.getLong(0) == 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The visit form of the asset's pending records (photos, location): title, confirmation,
     * observation, report switch; "Guardar" saves the visit, back keeps a draft.
     */
    public final void showVisitDialog(String assetId) {
        app.survey.PendingVisit visit = pendingVisit(assetId);
        ArrayList photos = visit.photos;
        String visitId = visit.visitId;
        long start = System.currentTimeMillis();
        List pending = this.store.pendingRecords(assetId);
        if (pending != null) {
            start = Math.min(start, ((JSONObject) pending.get(0)).optLong("timestamp", start));
        }
        app.survey.TimedSample sample = new app.survey.TimedSample(visitId, start, photos, null);
        com.google.android.material.bottomsheet.BottomSheetDialog sheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        app.binding.CardBinding card = app.binding.CardBinding.inflate(getLayoutInflater());
        card.title.setText((visit.isNew ? "Activo nuevo · " : "Nueva visita · ") + formatPhotoCount(photos));
        loadImage(card.photo, photos.isEmpty() ? null : (String) photos.get(0));
        if (this.draft != null && visitId.equals(this.draft.visitId)) {
            card.toggleGroup.check(this.draft.same);
            card.textField.setText(this.draft.observation);
            card.switchField.setChecked(this.draft.report);
        }
        card.saveButton.setOnClickListener(new app.survey.VisitClickListener(visit, this, assetId, card, sample, sheet));
        sheet.getOnBackPressedDispatcher().addCallback(new app.survey.FormSubmitCallback(this, visit, card, sheet, assetId));
        sheet.setContentView(card.getRoot());
        sheet.show();
    }

    /**
     * Queues the visit for upload with the form's answers (its records stop being pending),
     * closes the form and ends the capture.
     */
    public static void saveVisit(app.binding.CardBinding card, MainActivity activity, String assetId, app.survey.PendingVisit visit, app.survey.TimedSample sample, com.google.android.material.bottomsheet.BottomSheetDialog sheet, boolean reinstalled) {
        try {
            String type = activity.store.getAssetType(assetId);
            app.survey.Round round = activity.store.currentRound();
            JSONObject json = new JSONObject().put("tipo", type != null ? type : "arbol").put("nuevo", visit.isNew)
                    .put("operario", activity.getOperatorName()).put("inicio", sample.timeMillis).put("fin", System.currentTimeMillis())
                    .put("confirmacion", card.toggleGroup.getCheckedButtonId() == R.id.confirmUnsure ? "no_seguro" : "seguro")
                    .put("observacion", String.valueOf(card.textField.getText()).trim()).put("reporta", card.switchField.isChecked());
            if (round != null) {
                json.put("pasada", round.id);
            }
            if (reinstalled) {
                json.put("reinstalado", true);
            }
            activity.store.insertVisit(visit.visitId, assetId, json);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        activity.draft = null;
        sheet.dismiss();
        activity.sessionId = null;
        activity.activeAssetId = null;
        activity.activeAssetId2 = null;
        activity.photos = new org.json.JSONArray();
        activity.requestSummaryUpdate();
    }

    /** The visit of the asset's pending records: its photos, whether it is new and has a location. */
    public final app.survey.PendingVisit pendingVisit(String assetId) {
        List pending = this.store.pendingRecords(assetId);
        ArrayList<String> photos = new ArrayList<>();
        String visitId = this.sessionId;
        boolean hasLocation = false;
        if (pending != null) {
            for (Object item : pending) {
                JSONObject record = (JSONObject) item;
                visitId = record.optString("sessionId", visitId);
                if (!record.optString("photoPath").isEmpty()) {
                    photos.add(record.optString("photoPath"));
                }
                hasLocation |= "ubicacion".equals(record.optString("kind"));
            }
        }
        return new app.survey.PendingVisit(assetId, photos, isNewAsset(assetId), hasLocation, visitId != null ? visitId : java.util.UUID.randomUUID().toString());
    }

    /** Makes the asset the one being captured, continuing its pending visit. */
    public final void setActiveAssetId(String assetId) {
        this.activeAssetId = assetId;
        this.activeAssetId2 = assetId;
        this.activeAssetName = describeTree(assetId);
        this.sessionId = pendingVisit(assetId).visitId;
    }

    /** Offers the first visit left unfinished (pending records): resume it or discard it. */
    public final void showPendingVisitDialog() {
        String assetId = null;
        Cursor cursor = this.store.getDb().rawQuery("SELECT asset_id FROM records WHERE pending = 1 ORDER BY row_id LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                assetId = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (assetId == null) {
            return;
        }
        app.survey.PendingVisit visit = pendingVisit(assetId);
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this).setTitle(visit.isNew ? "Activo sin guardar" : "Visita sin guardar")
                .setMessage("«" + describeTree(assetId) + "» · " + formatPhotoCount(visit.photos))
                .setPositiveButton("Retomar", new app.survey.ConfirmActionClickListener(this, visit, 1))
                .setNegativeButton("Descartar", new app.survey.ConfirmActionClickListener(this, visit, 0)).show();
    }

    /** Drops the asset's unsaved visit: its photos and records, and the asset itself when new. */
    public final void discardVisit(String assetId) {
        app.survey.PendingVisit visit = pendingVisit(assetId);
        removePhotos(visit.photos);
        this.store.getDb().delete("records", "asset_id = ? AND pending = 1", new String[]{assetId});
        if (visit.isNew) {
            this.store.deleteAsset(assetId);
            this.store.cache.remove(assetId);
        }
        if (assetId.equals(this.activeAssetId2)) {
            this.sessionId = null;
            this.activeAssetId = null;
            this.activeAssetId2 = null;
            this.activeAssetName = "";
            clearJsonArray(this.photos);
            saveState();
        }
        requestSummaryUpdate();
    }

    // ---- end of Capture: GPS measurement, visit form, saving ----

    // ---- Asset detail, photos, history, menus (issue 11) ----

    // ---- end of Asset detail, photos, history, menus ----

    // ---- Overflow menu, tools, layers and zones (issues 12, 9) ----

    // ---- end of Overflow menu, tools, layers and zones ----
}
