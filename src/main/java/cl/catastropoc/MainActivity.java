package cl.catastropoc;

import android.content.SharedPreferences;
import android.app.Dialog;
import android.location.Location;
import android.net.ConnectivityManager;
import app.survey.ActionRunnable;
import app.survey.AssetEstimator;
import app.survey.CameraHolder;
import app.survey.DataUsageTracker;
import app.survey.LazyAppProvider;
import app.survey.NetworkAvailableCallback;
import config.ConfigHolder;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import org.json.JSONArray;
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
import app.survey.MenuClickListener;
import app.survey.Marker;
import app.survey.PhotoUtil;
import app.survey.SpeciesInfo;
import app.survey.StoreFactory;
import app.survey.TouchTimestampListener;
import app.survey.VisitState;

import app.tasks.DispatchTask;
import com.google.android.material.badge.BadgeDrawable;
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
    public static final String LOGGED_OUT_HINT = "Ingresa con tu correo. Te enviaremos un código para confirmar que eres tú.";

    public SharedPreferences prefs;
    public ActivityMainBinding binding;
    public RecordStore store;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Time of the latest touch on the map (SystemClock.elapsedRealtime, milliseconds) or of the
    // latest fused fix (elapsedRealtimeNanos), whichever came last; a fused fix of that time is
    // not logged again.
    public long lastFixNanos;

    // The map screen: the overlay, its start zoom (app scale) and the preference keys it uses.
    public static final double DEFAULT_ZOOM = 17.0;
    public static final String HIDDEN_TYPES_KEY = "tiposOcultos";
    public final String hiddenTypesKey = HIDDEN_TYPES_KEY;
    public MapOverlay map;
    // The asset picked on the map (popup, open, new visit, centring for a reference).
    public String selectedAssetId;
    // The active asset: the one picked on the map, or the one of the visit being captured or
    // measured (the asset menu's name, the target of a reference); a cleared pick keeps it.
    public String currentAssetId;
    // Reference placement by tapping: "approximate_map" / "verified_topographic", null when off,
    // and the hint snackbar shown meanwhile.
    public String referenceMode;
    public Snackbar referenceHint;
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
        startRestore();
        setupLoginPanel();
        // Signed in: a first sync run (it ends at the unit gate unless the unit is active).
        if (!getUserEmail().isEmpty()) {
            requestSummaryUpdate();
        }
        String notice = getIntent().getStringExtra("aviso");
        if (notice != null) {
            showMessage(this, notice);
        }
    }

    @Override
    protected void onDestroy() {
        ((ConnectivityManager) getSystemService("connectivity")).unregisterNetworkCallback(this.networkCallback);
        ((android.location.LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this.gpsListener);
        this.executor.shutdown();
        super.onDestroy();
    }

    public static void showMessage(MainActivity activity, String text) {
        Snackbar.make(activity.binding.coordinator, text, Snackbar.LENGTH_LONG).show();
    }

    public final String getUserEmail() {
        return this.prefs.getString("userEmail", "");
    }

    /**
     * Shows the login panel with the given hint, the e-mail step first, while no one is signed in;
     * once signed in (after a login or saved settings) it hides the panel.
     */
    public final void updateLoginPanel(String text) {
        if (!getUserEmail().isEmpty()) {
            this.binding.loginPanel.setVisibility(View.GONE);
            return;
        }
        this.binding.loginHint.setText(text);
        this.binding.emailField.setText(this.prefs.getString("lastEmail", ""));
        this.binding.requestLayout.setVisibility(View.VISIBLE);
        this.binding.codeLayout.setVisibility(View.GONE);
        this.binding.loginPanel.setVisibility(View.VISIBLE);
        BottomSheetBehavior.from(this.binding.bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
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

    /**
     * Picks the asset on the map (drawn last and larger) and makes it the active asset, the one the
     * asset menu and a reference name; center moves the camera to it.
     */
    public final void selectAsset(String id, boolean center) {
        this.selectedAssetId = id;
        setActiveAsset(id);
        showAssetCard(id);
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

    /**
     * The picked asset's card in the cards container (tag = the asset's id): its name and its
     * newest photo, decoded at 320 dp off the main thread (DispatchRunnable 14, which hands it on
     * through DispatchTask 7) and set while the card still shows the asset (DispatchRunnable 15);
     * the placeholder shows until then. Laid out expanded (CardLayoutListener).
     */
    public final void showAssetCard(String id) {
        this.binding.cardsContainer.removeAllViews();
        com.google.android.material.card.MaterialCardView card = new com.google.android.material.card.MaterialCardView(this);
        card.setTag(id);
        android.widget.LinearLayout column = new android.widget.LinearLayout(this);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pad = PhotoUtil.dpToPx(this, 12);
        column.setPadding(pad, pad, pad, pad);
        android.widget.TextView name = new android.widget.TextView(this);
        name.setText(describeTree(id));
        name.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
        column.addView(name);
        android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
        android.widget.ImageView placeholder = new android.widget.ImageView(this);
        placeholder.setImageResource(R.drawable.ic_place);
        android.widget.ImageView photo = new android.widget.ImageView(this);
        photo.setAdjustViewBounds(true);
        frame.addView(placeholder);
        frame.addView(photo);
        column.addView(frame);
        card.addView(column);
        card.addOnLayoutChangeListener(new app.survey.CardLayoutListener(this, card, true));
        this.binding.cardsContainer.addView(card);
        ArrayList paths = listPhotoPaths(this, id);
        if (!paths.isEmpty()) {
            app.cards.CardHolder holder = new app.cards.CardHolder(card, photo, placeholder);
            app.core.AssetRecord asset = new app.core.AssetRecord(id);
            // The view DispatchTask 7 sets the decoded photo on hands it to the card.
            android.widget.ImageView decoded = new android.widget.ImageView(this) {
                @Override
                public void setImageBitmap(android.graphics.Bitmap bitmap) {
                    new app.tasks.DispatchRunnable(bitmap, holder, asset, 15).run();
                }
            };
            this.executor.execute(new app.tasks.DispatchRunnable(paths.get(paths.size() - 1), this, decoded, 14));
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

    /** The credential ApiClient sends (prefs "token"): the server settings' token or a login's session. */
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
    public final Set<String> getHiddenTypes() {
        return new HashSet<>(this.prefs.getStringSet(this.hiddenTypesKey, Collections.emptySet()));
    }

    /**
     * Applies the hidden-type set: the markers of hidden types leave the map at once, and the zone
     * is read again without them (a type shown again comes back with that read).
     */
    public final void applyTypeVisibility() {
        Set<String> hidden = getHiddenTypes();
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

    // ---- start and startup restore

    // Values built on first use (LazyAppProvider: 1 camera controller, 6 data budget, 7 thumbnail
    // cache, 10 catalogue, 11 device id).
    public final Lazy captureLazy = LazyKt.lazy(new LazyAppProvider(this, 1));
    public final Lazy requestBudgetLazy = LazyKt.lazy(new LazyAppProvider(this, 6));
    public final Lazy fetcherLazy = LazyKt.lazy(new LazyAppProvider(this, 7));
    public final Lazy lazyCameraLauncher = LazyKt.lazy(new LazyAppProvider(this, 11));
    public AssetEstimator analysis;
    // Set once the startup restore (DispatchRunnable 17) ran.
    public boolean draftLoaded;
    public boolean skipAutoCenter;
    public boolean pendingReload;
    // Analysis notices shown while the user was away from the asset.
    public final ArrayList<String> pendingNotices = new ArrayList<>();
    // Analysis alerts vibrate only within this distance of the asset (metres).
    public double nearbyRadius = 30.0;
    // Remote assets (server blocks) shown one by one, by id.
    public final HashMap<String, Marker> assetMarkers = new HashMap<>();
    // The asset sheet on screen (asset id, dialog) and the asset whose editor is open.
    public Pair<String, Dialog> assetSheet;
    public String editingAssetId;
    // Told when the network comes back (a sync runs then).
    public final NetworkAvailableCallback networkCallback = new NetworkAvailableCallback(this);
    // Two seconds after the camera stops moving, the server blocks of the view are fetched.
    public final Runnable settleRunnable = new ActionRunnable(this, 4);

    /** Opens the store, reads the records off the main thread and restores the last draft. */
    public final void startRestore() {
        this.catalogue = (ItemResolver) new LazyAppProvider(this, 10).invoke();
        this.analysis = new AssetEstimator(this.store, new ConfigHolder(3));
        this.capture = (CameraHolder) this.captureLazy.getValue();
        this.map.primaryCallback = new LazyAppProvider(this, 3);
        this.map.secondaryCallback = new LazyAppProvider(this, 4);
        this.map.tertiaryCallback = new LazyAppProvider(this, 8);
        // A thumbnail missing from the cache is fetched from the server (RequestDispatcher 4).
        app.survey.BitmapLoader.errorListener = new app.capture.RequestDispatcher(1, this.fetcherLazy.getValue(), app.survey.TileCache.class, "get", "get(Ljava/lang/String;)Z", 0, 4);
        this.executor.execute(new ActionRunnable(this, 3));
        // The main buttons, each a mode of MenuClickListener.
        View[] buttons = {this.binding.newAssetButton, this.binding.newVisitButton, this.binding.openAssetButton, this.binding.assetMenuButton,
                this.binding.menuButton, this.binding.gpsInfoButton, this.binding.centerGpsButton, this.binding.layersButton, this.binding.zonesButton};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(new MenuClickListener(this, i + 1));
        }
        startGps();
        // When the network comes back, a sync runs (ActionRunnable 5).
        ((ConnectivityManager) getSystemService("connectivity")).registerDefaultNetworkCallback(this.networkCallback);
    }

    public final CameraHolder createController() {
        return new CameraHolder(this);
    }

    public final JSONArray getVisitRecords() {
        return this.samples;
    }

    /** The daily mobile-data budget (prefs datosDiariosMb, datosDia, datosUsados). */
    public final DataUsageTracker getRequestBudget() {
        return (DataUsageTracker) this.requestBudgetLazy.getValue();
    }

    public final ApiClient centralApi() {
        return createServerRequest();
    }

    /** Metres from the last GPS fix to a point, or null without a fix. */
    public final Double distanceTo(GeoPoint point) {
        if (this.lastLocation == null) {
            return null;
        }
        float[] result = new float[1];
        Location.distanceBetween(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), point.latitude, point.longitude, result);
        return (double) result[0];
    }

    /** A remote asset (server block) as its own mark on the map. */
    public final void addAssetMarker(String id, JSONObject asset) {
        if (!asset.has("lat") || !asset.has("lon")) {
            return;
        }
        Marker previous = this.assetMarkers.remove(id);
        if (previous != null) {
            previous.remove();
        }
        GeoPoint position = new GeoPoint(asset.optDouble("lat"), asset.optDouble("lon"));
        this.assetMarkers.put(id, this.map.addMarker(position, PhotoUtil.makeDot(this, getColor(R.color.marker_default), 10), asset.optString("nombre", assetLabel(id)), "Activo del central", true));
    }

    /** Map moves: the time of the last upload in the map's corner. */
    public final void updateOverlay() {
        this.map.overlay.renderer.refresh();
    }

    /** The count of assets in view, in the bottom sheet's status line. */
    public final void updateStatus() {
        updateStats();
    }

    /** Redraws the map layers and, with a full reload, reads the zone in view again. */
    public final void updateState(boolean reload) {
        this.lastKey = "";
        refreshMarkers();
        if (reload) {
            loadVisibleZone();
        }
    }

    /** The map changed size (its first layout, a rotation): the box in view changed, so it is read again. */
    public final void runPendingAction() {
        scheduleZoneLoad();
    }

    public final void updateSyncBadge() {
        updateOverlay();
    }

    /** Reloads the assets in view and the remote marks after a restore or a sync. */
    public final void reloadMapData() {
        this.lastKey = "";
        loadVisibleZone();
    }

    public final void refreshMapLayers() {
        this.map.updateLayerVisibility();
        updateState(false);
    }

    /** The GPS area and point of the visit in progress (none outside a capture). */
    public final void rebuildOwnLayer() {
        this.map.updateGpsSource();
    }

    /** The catalogue was rewritten by a sync: its types, icons and the markers drawn with them. */
    public final void rebuildChips() {
        this.catalogue = (ItemResolver) new LazyAppProvider(this, 10).invoke();
        this.map.mapState.notifier.notifyChanged();
    }

    /** The zones changed on the server: the zone cycle starts again from the first one. */
    public final void reloadZones() {
        this.retryCount = 0;
    }

    // The count of unsent visits, a badge on the anchor of the main buttons.
    public BadgeDrawable pendingBadge;

    /** Unsent visits: the badge shows their number, and hides when there are none. */
    public final void updatePendingCount() {
        int pending = this.store.queryVisits("state != ?", new String[]{"enviada"}).size();
        if (this.pendingBadge == null) {
            this.pendingBadge = BadgeDrawable.create(this);
            this.binding.anchorView.post(new DispatchTask(8, this.pendingBadge, this));
        }
        this.pendingBadge.setNumber(pending);
        this.pendingBadge.setVisible(pending > 0);
    }

    /** Closes the asset sheet and its editor. */
    public final void closeEditor() {
        if (this.assetSheet != null) {
            this.assetSheet.getSecond().dismiss();
            this.assetSheet = null;
        }
        this.editingAssetId = null;
    }
    // The GPS of the main screen: the last fix (GPS info, centring, analysis alerts near an asset)
    // and the map's GPS point.
    public final android.location.LocationListener gpsListener = location -> {
        this.lastLocation = location;
        this.map.gpsPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        this.map.updateGpsSource();
    };

    /** Follows the GPS when the app may; otherwise asks for the location and camera permissions. */
    public final void startGps() {
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ((android.location.LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000L, 0f, this.gpsListener, Looper.getMainLooper());
        } else {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startGps();
        }
    }

    /** Reloads the assets in view 250 ms after the last call (changes come in bursts). */
    public final void scheduleZoneLoad() {
        this.mainHandler.removeCallbacks(this.refreshRunnable);
        this.mainHandler.postDelayed(this.refreshRunnable, 250L);
    }

    // ---- account and server settings

    public final SharedPreferences prefs() {
        return this.prefs;
    }

    public final void setToken(String token) {
        this.prefs.edit().putString("token", token).apply();
    }

    public final void setServerUrl(String url) {
        this.prefs.edit().putString("serverUrl", url).apply();
    }

    /** The change-feed cursor (store meta "syncCursor"): 0 pulls the whole feed of a new server. */
    public final void setLastSyncTime(long cursor) {
        this.store.putMeta("syncCursor", String.valueOf(cursor));
    }

    /** True while the server address is missing (the settings message then names both). */
    public final boolean needsAddressOrToken() {
        return getServerUrl().trim().isEmpty();
    }

    public final void setUserEmail(String email) {
        this.prefs.edit().putString("userEmail", email).apply();
    }

    public final void setLoginTime(long time) {
        this.prefs.edit().putLong("loginTime", time).apply();
    }

    public final String getUnitName() {
        return this.prefs.getString("unitName", "");
    }

    public final void setUnitName(String name) {
        this.prefs.edit().putString("unitName", name).apply();
    }

    public final String getOperatorName() {
        return this.prefs.getString("operatorName", "");
    }

    // The login result's setters (TaskRunnable kind 2).
    public final void setOperatorName(String operatorId) {
        this.prefs.edit().putString("operatorName", operatorId).apply();
    }

    public final void setRole(String role) {
        this.prefs.edit().putString("role", role).apply();
    }

    public final void setUserId(long userId) {
        this.prefs.edit().putLong("userId", userId).putLong("loginTime", System.currentTimeMillis()).apply();
    }

    /** The login buttons are disabled while a login task runs (busy) and enabled when it ends. */
    public static void setButtonsBusy(ArrayList buttons, boolean busy) {
        for (Object button : buttons) {
            ((View) button).setEnabled(!busy);
        }
    }

    /** The settings dialog's e-mail (offered by the login panel) and login code (put in the panel). */
    public static void saveServerSettings(MainActivity activity, com.google.android.material.textfield.TextInputEditText emailField, com.google.android.material.textfield.TextInputEditText codeField) {
        String email = String.valueOf(emailField.getText()).trim();
        if (!email.isEmpty()) {
            activity.prefs.edit().putString("lastEmail", email).apply();
        }
        String code = String.valueOf(codeField.getText()).trim();
        if (!code.isEmpty()) {
            activity.binding.codeField.setText(code);
        }
    }

    /** The login panel shows while no e-mail is signed in. */
    public final void refreshAccountUi() {
        if (getUserEmail().isEmpty()) {
            updateLoginPanel(LOGGED_OUT_HINT);
        } else {
            this.binding.loginPanel.setVisibility(View.GONE);
        }
        updateUnitUi();
    }

    /** The unit's name, and its state when the central refuses to sync it (prefs "unitState"). */
    public final void updateUnitUi() {
        String state = this.prefs.getString("unitState", "");
        String name = getUnitName();
        if (!state.isEmpty() && !state.equals("activa") && !state.equals("gracia")) {
            name = name + " · unidad " + state;
        }
        this.binding.titleView.setText(name);
    }

    /**
     * Ends the session: the server is told (errors ignored) with the credential still in hand, then
     * the token, e-mail, login time and unit are cleared. Unsent visits stay in the store.
     */
    public final void signOut(String message, Object unused) {
        ApiClient api = createServerRequest();
        if (api != null) {
            this.executor.execute(new app.core.ActionRunnable(this, api));
        }
        setToken("");
        setUserEmail("");
        setLoginTime(0L);
        setUnitName("");
        showMessage(this, message);
        refreshAccountUi();
    }

    /** Change unit (overflow): signs out, keeping unsent visits, and asks for a new login, where the unit is chosen. */
    public final void showAssetPicker(String message, String prompt) {
        signOut(message, null);
        updateLoginPanel(prompt);
    }

    /** Send-code button (FormSubmitAction): the e-mail goes to the ref and a code is requested off the main thread (UiTask kind 1). */
    public static void submitForm(kotlin.jvm.internal.Ref.ObjectRef emailRef, com.google.android.material.textfield.TextInputEditText emailField, MainActivity activity, ArrayList buttons, com.google.android.material.textfield.TextInputLayout emailLayout, com.google.android.material.textfield.TextInputEditText codeField, android.widget.LinearLayout requestLayout, android.widget.LinearLayout codeLayout) {
        emailRef.element = String.valueOf(emailField.getText()).trim();
        setButtonsBusy(buttons, true);
        activity.executor.execute(new app.survey.UiTask(activity, new ApiClient(activity.getServerUrl(), "", 30000), emailRef, buttons, emailLayout, codeField, requestLayout, codeLayout));
    }

    // The e-mail the code was sent to, read again by the login with the code.
    public final kotlin.jvm.internal.Ref.ObjectRef loginEmail = new kotlin.jvm.internal.Ref.ObjectRef();

    /** The login panel's send-code button. */
    public final void setupLoginPanel() {
        ArrayList buttons = new ArrayList(java.util.Arrays.asList(this.binding.sendCodeButton, this.binding.loginButton));
        app.survey.FormSubmitAction send = new app.survey.FormSubmitAction(this.loginEmail, this.binding.emailField, this, buttons,
                this.binding.emailLayout, this.binding.codeField, this.binding.requestLayout, this.binding.codeLayout, 0);
        this.binding.sendCodeButton.setOnClickListener(view -> send.invoke());
        app.survey.MainActivityTasks login = new app.survey.MainActivityTasks(this.binding.codeField, this, buttons, this.loginEmail);
        this.binding.loginButton.setOnClickListener(view -> login.invoke());
    }

    /** Login with the code (and the chosen unit, or null) off the main thread; TaskRunnable kind 2 handles the result. */
    public static void requestEmailCode(com.google.android.material.textfield.TextInputEditText codeField, MainActivity activity, ArrayList buttons, kotlin.jvm.internal.Ref.ObjectRef emailRef, Long unitId) {
        setButtonsBusy(buttons, true);
        activity.executor.execute(new app.survey.CameraBindTask(activity, new ApiClient(activity.getServerUrl(), "", 30000), emailRef, String.valueOf(codeField.getText()).trim(), unitId, buttons, codeField, 1));
    }

    /** Overflow "Servidor": address and token (applied only when edited), e-mail and code; sign-out as neutral button. */
    public final void showServerSettingsDialog() {
        android.widget.LinearLayout form = new android.widget.LinearLayout(this);
        form.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pad = PhotoUtil.dpToPx(this, 20);
        form.setPadding(pad, pad / 2, pad, 0);
        com.google.android.material.textfield.TextInputEditText[] fields = new com.google.android.material.textfield.TextInputEditText[4];
        String[] hints = {"Dirección del servidor", "Token", "Correo", "Código"};
        String[] values = {getServerUrl(), getDeviceToken(), this.prefs.getString("lastEmail", ""), ""};
        for (int i = 0; i < 4; i++) {
            com.google.android.material.textfield.TextInputLayout layout = new com.google.android.material.textfield.TextInputLayout(this);
            fields[i] = new com.google.android.material.textfield.TextInputEditText(layout.getContext());
            fields[i].setHint(hints[i]);
            fields[i].setText(values[i]);
            layout.addView(fields[i]);
            form.addView(layout);
        }
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this).setTitle("Servidor").setView(form)
                .setPositiveButton("Guardar", (dialog, which) -> new app.survey.SettingsSaveClickListener(
                        values[0].equals(String.valueOf(fields[0].getText()).trim()) && values[1].equals(String.valueOf(fields[1].getText()).trim()),
                        fields[0], this, fields[1], fields[2], fields[3]).onClick(dialog, which))
                .setNeutralButton("Cerrar sesión", new app.survey.DialogActionListener(this, fields[2], fields[3], 4))
                .setNegativeButton(2131689499, null).show();
    }

    /** The asset menu's management items (session, type, reference, missing): not for read-only roles. */
    public final boolean canManage() {
        String role = this.prefs.getString("role", "");
        return !role.equals("visitante") && !role.equals("consulta");
    }

    /**
     * Why registering a new asset (newAsset) or visiting one is refused, from the unit the central
     * reported (its functions and its asset limit), or null when it is allowed.
     */
    public final String getRestrictionMessage(boolean newAsset) {
        String functions = this.prefs.getString("unitFunctions", "");
        if (!functions.isEmpty() && !java.util.Arrays.asList(functions.split(",")).contains("catastro")) {
            return "Tu unidad no tiene habilitado el catastro.";
        }
        long max = this.prefs.getLong("unitMaxAssets", -1L);
        if (newAsset && max >= 0 && this.prefs.getLong("unitAssets", 0L) >= max) {
            return "Tu unidad llegó a su máximo de " + max + " activos.";
        }
        return null;
    }

    // ---- sync

    // Cleared by each sync result (DispatchRunnable kind 16).
    public boolean revalidating;
    // The 30-day purge of blocks and thumbnails runs on the first sync of the activity.
    public boolean cacheTrimmed;

    /** Whether the active network is metered (mobile data), for the daily data budget. */
    public final boolean meteredNetwork() {
        return ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).isActiveNetworkMetered();
    }

    /**
     * The stored data changed (edits, login, settings) or the network came back: the summaries are
     * read again, the zone is redrawn, and a sync run that also fetches the summary starts.
     */
    public final void requestSummaryUpdate() {
        this.store.cache.clear();
        this.lastKey = "";
        scheduleZoneLoad();
        startSync(true);
    }

    /** The map came to rest: a sync run for the server blocks around the view. */
    public final void loadVisibleBlocks() {
        startSync(false);
    }

    /**
     * One sync run off the main thread (CatalogLoader) while signed in with a server address and
     * credential, for the blocks around the map centre; the result comes back on the main thread
     * through DispatchRunnable kind 16, which compares the credential with getDeviceToken().
     */
    public final void startSync(boolean fetchSummary) {
        String url = getServerUrl().trim();
        String token = getDeviceToken().trim();
        if (url.isEmpty() || token.isEmpty() || getUserEmail().isEmpty() || this.executor.isShutdown()) {
            return;
        }
        this.revalidating = true;
        GeoPoint center = this.map.getCenter();
        List blocks = app.survey.GeoUtil.nearbyCells(center.latitude, center.longitude, 3000.0, 1000.0);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            version = "";
        }
        this.executor.execute(new app.survey.CatalogLoader(this, blocks, url, token, version, new kotlin.Pair(center.latitude, center.longitude), fetchSummary));
    }

    // ---- capture: camera and photos
    // The visit in progress: its id (records.session_id), the asset it is about and its photos.
    public String sessionId;
    public String activeAssetId;
    public org.json.JSONArray photos = new org.json.JSONArray();

    // The last GPS fix, the visit's GPS samples ({timestamp, latitude, longitude, accuracyMeters})
    // and fused fixes, and the capture state the camera dialog copies when it opens: locked = a
    // visit is on, pendingKey = the visited asset (null = new), activeTag = its type.
    public android.location.Location lastLocation;
    public org.json.JSONArray samples = new org.json.JSONArray();
    public String activeAssetName = "";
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

    /** Height of the phone above the ground, as the camera names it. */
    public final double cameraHeightMeters() {
        return getPhoneHeightMeters();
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

    /** The count and mean of the fused fixes ({latitude, longitude, accuracyMeters}) recorded with the visit, when there are any. */
    public static void putFusedLocationStats(JSONObject record, JSONArray fused) throws org.json.JSONException {
        int n = fused.length();
        if (n == 0) {
            return;
        }
        double lat = 0, lon = 0, accuracy = 0;
        for (int i = 0; i < n; i++) {
            JSONObject fix = fused.getJSONObject(i);
            lat += fix.optDouble("latitude") / n;
            lon += fix.optDouble("longitude") / n;
            accuracy += fix.optDouble("accuracyMeters") / n;
        }
        record.put("fusedReadingCount", n).put("fusedMeanLatitude", lat).put("fusedMeanLongitude", lon).put("fusedMeanAccuracyMeters", accuracy);
    }

    /**
     * Keeps the capture in progress in the store's meta "draft" (visit id, asset id and name,
     * samples, photos), which RecordStore.readRecords gives back at the next start.
     */
    public final void saveState() {
        try {
            JSONObject draft = new JSONObject().put("activeId", this.sessionId).put("activeAssetId", this.currentAssetId)
                    .put("activeAssetName", this.activeAssetName).put("samples", this.samples).put("photos", this.photos);
            this.store.putMeta("draft", draft.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the GPS sampling of a capture: its samples and fused fixes are dropped. */
    public final void processPendingSamples() {
        clearJsonArray(this.samples);
        clearJsonArray(this.fallbackSamples);
    }

    public static void clearJsonArray(org.json.JSONArray array) {
        while (array.length() > 0) {
            array.remove(array.length() - 1);
        }
    }

    /** Deletes the photo files (off the main thread: app/core/ActionRunnable 5) and their records. */
    public final void removePhotos(List paths) {
        this.executor.execute(new app.core.ActionRunnable(5, paths));
        for (Object path : paths) {
            this.store.getDb().delete("records", "photo_path = ?", new String[]{RecordStore.normalize((String) path)});
        }
    }

    /** Shows the photo in the image view (decoded off the main thread: app.tasks.DispatchRunnable 14), or clears it. */
    public final void loadImage(com.google.android.material.imageview.ShapeableImageView view, String path) {
        if (path == null) {
            view.setImageDrawable(null);
            return;
        }
        this.executor.execute(new app.tasks.DispatchRunnable(path, this, view, 14));
    }

    // The capture state under the names the sync result code reads.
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

    // The camera dialog of the captures (opened by startCapture) and the type of the asset captured.
    public app.survey.CameraSensorDialog cameraDialog;
    public String captureType;

    /**
     * Starts a capture: of the existing asset assetId (a visit), or of a new asset of the type
     * typeId (assetId null: a new id). The visit gets a new session; the GPS runs and the camera
     * dialog opens.
     */
    public final void startCapture(String assetId, String typeId, boolean existing) {
        this.sessionId = java.util.UUID.randomUUID().toString();
        this.sessionLog.id = java.util.UUID.randomUUID().toString();
        processPendingSamples();
        clearJsonArray(this.photos);
        String id = assetId != null ? assetId : java.util.UUID.randomUUID().toString();
        this.activeAssetId = id;
        this.currentAssetId = id;
        if (typeId != null) {
            this.captureType = typeId;
            this.prefs.edit().putString("ultimoTipo", typeId).apply();
            // A new asset keeps the type picked.
            if (!existing) {
                this.store.updateAttributes(id, new JSONObject(java.util.Collections.singletonMap("type", typeId)));
            }
        }
        if (existing) {
            // An existing asset is captured as its own type.
            this.captureType = this.store.getAssetType(id);
        }
        this.activeAssetName = describeTree(id);
        this.locked = true;
        this.pendingKey = existing ? assetId : null;
        this.capturePending = !existing;
        app.survey.AssetSummary summary = assetId != null ? this.store.findAsset(assetId) : null;
        this.currentFilter = summary != null ? summary.location : null;
        startLocationUpdates();
        saveState();
        if (this.cameraDialog == null) {
            this.cameraDialog = new app.survey.CameraSensorDialog(this, this);
        }
        this.cameraDialog.openCameraDialog();
    }

    /** After a visit's capture: the asset's photos. */
    public final void openAssetPhotos(String assetId) {
        showPhotoGallery(assetId);
    }

    // ---- capture: GPS measurement, visit form, saving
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
        // After 30 s of recording with fixes, "Usar igual" shows (its text follows each fix).
        app.tasks.DispatchRunnable timeout = new app.tasks.DispatchRunnable(recording, allSamples, use, 13);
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

    /** GPS updates (lastLocation, then the current locationListener) until cancelHandle runs; one listener at a time. */
    public final void startLocationUpdates() {
        if (this.cancelHandle != null) {
            this.cancelHandle.run();
        }
        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        android.location.LocationListener listener = location -> {
            this.lastLocation = location;
            // The map's GPS point follows the fixes.
            this.map.gpsPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
            this.map.updateGpsSource();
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

    // The visit form's draft, kept when the form is left with back.
    public app.survey.SheetDraft draft;

    /** Picks the asset, centres the map on it and opens its detail panel. */
    public final void openAsset(String id) {
        selectAsset(id, true);
        showAsset(id);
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
        // A photo tap opens the visit's photos in the viewer, with discard (DialogClickListener 0).
        card.photo.setOnClickListener(new app.survey.DialogClickListener(this, photos, assetId, card, visit));
        if (this.draft != null && visitId.equals(this.draft.visitId)) {
            card.toggleGroup.check(this.draft.same);
            card.textField.setText(this.draft.observation);
            card.switchField.setChecked(this.draft.report);
        }
        card.saveButton.setOnClickListener(new app.survey.VisitClickListener(visit, this, assetId, card, sample, sheet));
        card.discardButton.setOnClickListener(new app.survey.DialogClickListener(this, visit, assetId, photos, sheet));
        sheet.setOnShowListener(new app.survey.ExpandOnShowListener(sheet, 0));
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
        activity.currentAssetId = null;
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
        this.currentAssetId = assetId;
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
        if (assetId.equals(this.currentAssetId)) {
            this.sessionId = null;
            this.activeAssetId = null;
            this.currentAssetId = null;
            this.activeAssetName = "";
            clearJsonArray(this.photos);
            saveState();
        }
        requestSummaryUpdate();
    }

    // ---- asset detail, photos, history, menus
    // The asset whose detail panel is open in the bottom sheet (null when none).
    public String activeTag;

    /** An asset's name for titles and messages; "Activo <id8>" when it has none. */
    public final String describeTree(String id) {
        String name = this.store.assetName(id);
        return name == null || name.trim().isEmpty() ? "Activo " + (id.length() > 8 ? id.substring(0, 8) : id) : name;
    }

    public final String assetLabel(String id) {
        return describeTree(id);
    }

    public final String assetName(String id) {
        return describeTree(id);
    }

    /** "1 foto" / "N fotos" for a list of photos. */
    public static String formatPhotoCount(List photos) {
        return photos.size() == 1 ? "1 foto" : photos.size() + " fotos";
    }

    /** The main panel after a change of the selected asset: title and the asset buttons. */
    public final void refreshPanel() {
        String id = this.selectedAssetId;
        this.binding.titleView.setText(id != null ? describeTree(id) : "");
        this.binding.assetMenuButton.setEnabled(id != null);
        this.binding.openAssetButton.setEnabled(id != null);
    }

    /** Shows an asset's new reference location on the map. */
    public final void applyLocation(String id, JSONObject ref) {
        placeMarker(id, ref);
    }

    /** A line of secondary text (a note or an error) at the end of a layout. */
    public static void addNote(android.widget.LinearLayout layout, MainActivity activity, String text) {
        android.widget.TextView note = new android.widget.TextView(activity);
        note.setText(text);
        note.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
        note.setTextColor(com.google.android.material.color.MaterialColors.getColor(layout, com.google.android.material.R.attr.colorOnSurfaceVariant));
        note.setPadding(0, PhotoUtil.dpToPx(activity, 8), 0, PhotoUtil.dpToPx(activity, 8));
        layout.addView(note);
    }

    /** The active asset (picked on the map, or the one of the visit to capture or measure) and its name. */
    public final void setActiveAsset(String id) {
        this.currentAssetId = id;
        this.activeAssetName = describeTree(id);
    }

    /** Kotlin default-argument form of selectAsset under the name Java callers use. */
    public static void selectAsset(MainActivity activity, String id, boolean center, int mask) {
        selectAsset$default(activity, id, center, mask);
    }

    /** The asset's photos: local files oldest first, then the server photos cached for it. */
    public static ArrayList listPhotoPaths(MainActivity activity, String id) {
        ArrayList paths = activity.store.listPhotoPaths(id);
        for (Object photo : loadRemotePhotos(activity, id)) {
            paths.add(((kotlin.Pair) photo).getFirst());
        }
        return paths;
    }

    /**
     * The asset's server photos present in cache/remoto, as (path, time or null), from meta
     * "fotos:" + id (RecordStore.saveServerPhotos).
     */
    public static List loadRemotePhotos(MainActivity activity, String id) {
        ArrayList<kotlin.Pair> photos = new ArrayList<>();
        String saved = activity.store.getMeta("fotos:" + id);
        if (saved == null) {
            return photos;
        }
        try {
            JSONObject times = new JSONObject(saved);
            File folder = new File(activity.getCacheDir(), "remoto");
            java.util.Iterator<String> keys = times.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                File file = new File(folder, key);
                if (file.isFile()) {
                    photos.add(new kotlin.Pair(file.getPath(), times.isNull(key) ? null : Long.valueOf(times.optLong(key))));
                }
            }
        } catch (org.json.JSONException e) {
            return photos;
        }
        return photos;
    }

    /** The server's photos of an asset's history: photo key -> the visit that holds it. */
    public static LinkedHashMap parseGalleryPhotos(app.survey.AssetPayload payload) {
        LinkedHashMap<String, JSONObject> gallery = new LinkedHashMap<>();
        for (Object item : payload.items) {
            JSONObject visit = (JSONObject) item;
            org.json.JSONArray photos = visit.optJSONArray("fotos");
            for (int i = 0; photos != null && i < photos.length(); i++) {
                JSONObject photo = photos.optJSONObject(i);
                if (photo != null && photo.has("clave")) {
                    gallery.put(photo.optString("clave"), visit);
                }
            }
        }
        return gallery;
    }

    /** The viewer's info rows (label, value) of a server photo from its visit. */
    public static ArrayList buildPhotoList(String key, JSONObject visit) {
        ArrayList<kotlin.Pair> rows = new ArrayList<>();
        long start = visit.optLong("inicio");
        if (start > 0) {
            rows.add(new kotlin.Pair("Fecha", PhotoUtil.formatDateTime(start)));
        }
        String operator = app.survey.InspectionFormatter.optNonEmpty("operario", visit);
        if (operator != null) {
            rows.add(new kotlin.Pair("Operario", operator));
        }
        if (visit.optBoolean("reporta")) {
            rows.add(new kotlin.Pair("Problema", "reportó un problema"));
        }
        String observation = app.survey.InspectionFormatter.optNonEmpty("observacion", visit);
        if (observation != null) {
            rows.add(new kotlin.Pair("Observación", observation));
        }
        String summary = app.survey.InspectionFormatter.analysisSummary(visit);
        if (summary != null) {
            rows.add(new kotlin.Pair("IA", summary));
        }
        rows.add(new kotlin.Pair("Foto", key.startsWith("mini:") ? key.substring(5) : key));
        return rows;
    }

    /** The viewer's info rows of a local photo (its asset and capture time), or null if not local. */
    public final ArrayList findRecordByPhotoPath(String path) {
        String assetId = this.store.assetIdForPhoto(path);
        if (assetId == null) {
            return null;
        }
        ArrayList<kotlin.Pair> rows = new ArrayList<>();
        Long time = this.store.photoTime(path);
        if (time != null) {
            rows.add(new kotlin.Pair("Fecha", PhotoUtil.formatDateTime(time)));
        }
        rows.add(new kotlin.Pair("Activo", describeTree(assetId)));
        return rows;
    }

    // Marks of the session shown on the map (updateMapOverlays).
    public final ArrayList<Marker> sessionMarkers = new ArrayList<>();
    public final ArrayList<app.survey.OverlayEntry> sessionLines = new ArrayList<>();

    /**
     * A bottom sheet with a title, a subtitle and an empty content column, not shown yet:
     * Pair(dialog, content).
     */
    public final kotlin.Pair showDialog(String title, String subtitle) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        android.widget.LinearLayout content = new android.widget.LinearLayout(this);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pad = PhotoUtil.dpToPx(this, 20);
        content.setPadding(pad, pad, pad, pad);
        android.widget.TextView titleView = new android.widget.TextView(this);
        titleView.setText(title);
        titleView.setTextAppearance(R.style.TextAppearance_Material3_ActionBar_Title);
        content.addView(titleView);
        android.widget.TextView subtitleView = new android.widget.TextView(this);
        subtitleView.setText(subtitle);
        subtitleView.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
        content.addView(subtitleView);
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        scroll.addView(content);
        dialog.setContentView(scroll);
        return new kotlin.Pair(dialog, content);
    }

    /** A section heading in a dialog's content column. */
    public final void addHeading(android.widget.LinearLayout layout, String text) {
        android.widget.TextView heading = new android.widget.TextView(this);
        heading.setText(text);
        heading.setTextAppearance(R.style.TextAppearance_Material3_ActionBar_Title);
        heading.setPadding(0, PhotoUtil.dpToPx(this, 16), 0, PhotoUtil.dpToPx(this, 4));
        layout.addView(heading);
    }

    /**
     * A card: title with a mark (ok true "✓", false "✗", null none), the value, and a detail line
     * (none when null).
     */
    public final void addCard(android.widget.LinearLayout layout, String title, Boolean ok, String value, String detail) {
        com.google.android.material.card.MaterialCardView card = new com.google.android.material.card.MaterialCardView(this);
        android.widget.LinearLayout column = new android.widget.LinearLayout(this);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pad = PhotoUtil.dpToPx(this, 12);
        column.setPadding(pad, pad, pad, pad);
        android.widget.TextView titleView = new android.widget.TextView(this);
        titleView.setText(ok == null ? title : title + (ok ? " ✓" : " ✗"));
        titleView.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
        column.addView(titleView);
        android.widget.TextView valueView = new android.widget.TextView(this);
        valueView.setText(value);
        valueView.setTextAppearance(R.style.TextAppearance_Material3_ActionBar_Title);
        column.addView(valueView);
        if (detail != null) {
            android.widget.TextView detailView = new android.widget.TextView(this);
            detailView.setText(detail);
            detailView.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
            column.addView(detailView);
        }
        card.addView(column);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2);
        params.topMargin = PhotoUtil.dpToPx(this, 8);
        layout.addView(card, params);
    }

    /**
     * The GPS card of sessions: mean GPS accuracy and, with a reference, the distance from the mean
     * GPS position to it.
     */
    public final void renderSummary(android.widget.LinearLayout layout, List sessions, JSONObject reference) {
        Double accuracy = app.survey.AssetEstimator.meanGpsAccuracy(sessions);
        GeoPoint position = app.survey.AssetEstimator.meanGpsPosition(sessions);
        String value = accuracy != null ? "GPS ±" + PhotoUtil.formatDecimal(accuracy, 1) + " m" : "Sin GPS";
        String detail = "Sin referencia";
        if (reference != null && position != null) {
            float[] distance = new float[1];
            android.location.Location.distanceBetween(position.latitude, position.longitude, reference.optDouble("latitude"), reference.optDouble("longitude"), distance);
            detail = "A " + PhotoUtil.formatDecimal(distance[0], 1) + " m de la " + qualityLabel(reference);
        }
        addCard(layout, "Ubicación GPS", position != null ? Boolean.TRUE : null, value, detail);
    }

    /** The kind of an asset's reference: topographic, approximate (map) or none. */
    public static String qualityLabel(JSONObject reference) {
        if (reference == null) {
            return "sin referencia";
        }
        return "verified_topographic".equals(reference.optString("quality")) ? "referencia topográfica" : "referencia aproximada";
    }

    /** An estimate's state in a session row: none, not valid, its error, or valid without reference. */
    public static String accuracyLabel(boolean valid, boolean present, Double error) {
        if (!present) {
            return "sin estimación";
        }
        if (!valid) {
            return "no válida";
        }
        return error != null ? PhotoUtil.formatDecimal(error, 2) + " m" : "válida";
    }

    /**
     * Shows a session on the map in place of the previous one: its mean GPS position, its
     * triangulated and offset estimates and its reference, and centres on the GPS position.
     */
    public final void updateMapOverlays(app.survey.SessionEvaluation session) {
        for (Marker marker : this.sessionMarkers) {
            marker.remove();
        }
        this.sessionMarkers.clear();
        for (app.survey.OverlayEntry line : this.sessionLines) {
            line.remove();
        }
        this.sessionLines.clear();
        // The session's GPS readings as the GPS area, and a line from their mean to each estimate.
        ArrayList<GeoPoint> area = new ArrayList<>();
        for (Object sample : session.samples) {
            JSONObject reading = sample instanceof JSONObject ? (JSONObject) sample : null;
            if (reading != null && !Double.isNaN(reading.optDouble("latitude")) && !Double.isNaN(reading.optDouble("longitude"))) {
                area.add(new GeoPoint(reading.optDouble("latitude"), reading.optDouble("longitude")));
            }
        }
        this.map.gpsArea = area.isEmpty() ? null : area;
        this.map.updateGpsSource();
        for (JSONObject estimate : new JSONObject[]{session.triangulation, session.offset}) {
            if (session.gpsPosition != null && estimate != null && !Double.isNaN(estimate.optDouble("latitude")) && !Double.isNaN(estimate.optDouble("longitude"))) {
                this.sessionLines.add(this.map.addLine(java.util.Arrays.asList(session.gpsPosition, new GeoPoint(estimate.optDouble("latitude"), estimate.optDouble("longitude"))), 0xFF8E24AA, 3f));
            }
        }
        if (session.gpsPosition != null) {
            this.sessionMarkers.add(this.map.addMarker(session.gpsPosition, PhotoUtil.makeDot(this, 0xFF1E88E5, 12), "GPS", session.gpsMeanAccuracyMeters != null ? "±" + PhotoUtil.formatDecimal(session.gpsMeanAccuracyMeters, 1) + " m" : null, true));
            this.map.animateTo(session.gpsPosition);
        }
        addEstimateMark(session.triangulation, 0xFF8E24AA, "Triangulación");
        addEstimateMark(session.offset, 0xFFF4511E, "Distancia + rumbo");
        addEstimateMark(session.reference, 0xFF2E7D32, "Referencia");
    }

    private void addEstimateMark(JSONObject estimate, int color, String title) {
        if (estimate == null || !estimate.has("latitude") || Double.isNaN(estimate.optDouble("latitude")) || Double.isNaN(estimate.optDouble("longitude"))) {
            return;
        }
        GeoPoint point = new GeoPoint(estimate.optDouble("latitude"), estimate.optDouble("longitude"));
        this.sessionMarkers.add(this.map.addMarker(point, PhotoUtil.makeDot(this, color, 10), title, null, true));
    }

    /** A single-choice list adapter of asset types, each with its icon. */
    public final app.survey.IconCheckedAdapter createCardAdapter(List types) {
        ArrayList<Object> labels = new ArrayList<>();
        for (Object type : types) {
            labels.add(((SpeciesInfo) type).name);
        }
        int tint = com.google.android.material.color.MaterialColors.getColor(this.binding.root, com.google.android.material.R.attr.colorOnSurfaceVariant);
        return new app.survey.IconCheckedAdapter(this, types, tint, labels);
    }

    /** An outlined text field with its hint and start text: Pair(layout, field). */
    public final kotlin.Pair createTextField(int inputType, String hint, String text) {
        com.google.android.material.textfield.TextInputLayout layout = new com.google.android.material.textfield.TextInputLayout(this);
        layout.setHint(hint);
        com.google.android.material.textfield.TextInputEditText field = new com.google.android.material.textfield.TextInputEditText(layout.getContext());
        field.setInputType(inputType);
        if (text != null) {
            field.setText(text);
        }
        layout.addView(field);
        return new kotlin.Pair(layout, field);
    }

    /** A dialog's content view with the dialog's side padding around it. */
    public final View wrapWithPadding(View view) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
        int pad = PhotoUtil.dpToPx(this, 20);
        frame.setPadding(pad, PhotoUtil.dpToPx(this, 8), pad, 0);
        frame.addView(view);
        return frame;
    }

    /** Opens an asset's detail panel in the bottom sheet: cover photo, refresh, history. */
    public final void showAsset(String id) {
        this.activeTag = id;
        this.binding.titleView.setText(describeTree(id));
        this.binding.cardsContainer.removeAllViews();
        app.binding.DetailContentBinding detail = app.binding.DetailContentBinding.inflate(getLayoutInflater(), this.binding.cardsContainer, true);
        detail.root.setTag(new app.survey.PhotoQueue());
        detail.refreshButton.setOnClickListener(new app.survey.ClickHandler(detail, this, id, 0));
        detail.loadHistoryButton.setOnClickListener(new app.survey.ClickHandler(this, id, detail));
        ArrayList photos = listPhotoPaths(this, id);
        kotlin.jvm.internal.Ref.ObjectRef cover = new kotlin.jvm.internal.Ref.ObjectRef();
        cover.element = photos.isEmpty() ? null : photos.get(photos.size() - 1);
        detail.image.setOnClickListener(new app.survey.AssetClickListener(true, this, id, detail, cover));
        if (cover.element == null) {
            mostrarAviso(detail, false);
        } else {
            String path = (String) cover.element;
            this.executor.execute(() -> {
                android.graphics.Bitmap bitmap = app.survey.BitmapLoader.decodeScaled(path, 1024, true);
                this.mainHandler.post(new app.core.TaskRunnable(cover, path, detail, bitmap, this));
            });
        }
        BottomSheetBehavior.from(this.binding.bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public final void showAssetDetails(String id) {
        showAsset(id);
    }

    /** The detail panel's photo notice: no photo yet, or the photo could not be read. */
    public static void mostrarAviso(app.binding.DetailContentBinding detail, boolean failed) {
        detail.loading.setText(failed ? "No se pudo leer la foto" : "Sin fotos en este teléfono");
        detail.loading.setVisibility(View.VISIBLE);
    }

    /**
     * The asset's history from the server into the detail panel (HistoryLambda 1); offline note
     * when no server is set.
     */
    public final void loadHistory(String id, app.binding.DetailContentBinding detail) {
        detail.loadHistoryButton.setEnabled(false);
        android.widget.LinearLayout list = detail.root.findViewWithTag("historial");
        if (list == null) {
            list = new android.widget.LinearLayout(this);
            list.setOrientation(android.widget.LinearLayout.VERTICAL);
            list.setTag("historial");
            detail.root.addView(list);
        }
        app.survey.HistoryLambda show = new app.survey.HistoryLambda(detail, list, this, id);
        ApiClient api = createServerRequest();
        if (api == null) {
            show.invoke(new A2.h(kotlin.ResultKt.createFailure(new app.survey.AppException("sin servidor"))));
            return;
        }
        requestLoad(id, detail, api, show);
    }

    /**
     * The asset's history for the detail panel: the result kept on the panel (PhotoQueue) or one
     * fetch in the background (DispatchRunnable 3), handed to each waiting callback.
     */
    public final void requestLoad(String id, app.binding.DetailContentBinding detail, ApiClient api, kotlin.jvm.functions.Function1 onResult) {
        app.survey.PhotoQueue queue;
        if (detail.root.getTag() instanceof app.survey.PhotoQueue) {
            queue = (app.survey.PhotoQueue) detail.root.getTag();
        } else {
            queue = new app.survey.PhotoQueue();
            detail.root.setTag(queue);
        }
        if (queue.current != null) {
            onResult.invoke(queue.current);
            return;
        }
        boolean idle = queue.items.isEmpty();
        queue.items.add(onResult);
        if (idle) {
            this.executor.execute(new app.camera.DispatchRunnable(this, api, id, queue, 3));
        }
    }

    /** Refreshes an asset from the server (DispatchRunnable 4): history and missing photos. */
    public final void refreshAssetFromServer(String id, app.action.RefreshErrorListener listener) {
        ApiClient api = createServerRequest();
        if (api == null) {
            String message = "Sin conexión: no se pudo actualizar el activo";
            showMessage(this, message);
            if (listener != null) {
                listener.onError(message);
            }
            return;
        }
        this.executor.execute(new app.camera.DispatchRunnable(this, api, id, listener, 4));
    }

    /** Opens local photos in the viewer at start, with their capture times and info rows. */
    public final void loadPhotoTimes(List keys, int start, String title) {
        app.survey.PhotoViewerDialog.showPhotoViewer(this, keys, start, title, new app.progress.ProgressCallback(5, new HashMap(), this), null,
                new androidx.camera.lifecycle.b_2(new File(getCacheDir(), "remoto"), this, kotlin.LazyKt.lazyOf(null), 4), null, 160);
    }

    /**
     * Opens server photos in the viewer: each key is fetched into cache/remoto when shown, with its
     * time and the info rows of its visit (gallery: key -> visit).
     */
    public final void downloadFiles(ArrayList keys, LinkedHashMap times, int start, String title, Object gallery) {
        ApiClient api = createServerRequest();
        File folder = new File(getCacheDir(), "remoto");
        ArrayList<String> paths = new ArrayList<>();
        LinkedHashMap<String, Object> keyByPath = new LinkedHashMap<>();
        HashMap<String, Object> timeByPath = new HashMap<>();
        for (Object key : keys) {
            String path = new File(folder, (String) key).getPath();
            paths.add(path);
            keyByPath.put(path, key);
            timeByPath.put(path, times.get(key));
        }
        androidx.camera.lifecycle.b_2 fetch = api != null ? new androidx.camera.lifecycle.b_2(keyByPath, api, this, 2) : null;
        app.survey.PhotoViewerDialog.showPhotoViewer(this, paths, start, title, new app.progress.ProgressCallback(5, timeByPath, this),
                fetch, new androidx.camera.lifecycle.b_2(keyByPath, gallery, this, 3), null, 128);
    }

    /** The photos of an asset (all photos when id is null) as a list; a row opens the viewer. */
    public final void showPhotoGallery(String id) {
        ArrayList paths = new ArrayList();
        if (id != null) {
            paths.addAll(listPhotoPaths(this, id));
        } else {
            android.database.Cursor cursor = this.store.getDb().rawQuery("SELECT DISTINCT asset_id FROM records WHERE photo_path != ''", null);
            try {
                while (cursor.moveToNext()) {
                    paths.addAll(this.store.listPhotoPaths(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        }
        if (paths.isEmpty()) {
            showMessage(this, "No hay fotos");
            return;
        }
        kotlin.Pair dialog = showDialog(id != null ? "Fotos de " + describeTree(id) : "Todas las fotos", formatPhotoCount(paths));
        android.widget.LinearLayout content = (android.widget.LinearLayout) dialog.getSecond();
        for (int i = paths.size() - 1; i >= 0; i--) {
            String path = (String) paths.get(i);
            Long time = this.store.photoTime(path);
            android.widget.TextView row = new android.widget.TextView(this);
            row.setText((time != null ? PhotoUtil.formatDateTime(time) : new File(path).getName()));
            row.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
            row.setPadding(0, PhotoUtil.dpToPx(this, 12), 0, PhotoUtil.dpToPx(this, 12));
            row.setOnClickListener(new app.survey.ListItemClickListener(this, paths, i, id));
            content.addView(row);
        }
        ((android.app.Dialog) dialog.getFirst()).show();
    }

    /** A list of the assets on the map; the chosen one is selected and handed to callback. */
    public final void showAssetPicker(kotlin.jvm.functions.Function1 callback) {
        ArrayList<String> ids = new ArrayList<>(this.markersById.keySet());
        if (ids.isEmpty()) {
            showMessage(this, "No hay activos en el mapa");
            return;
        }
        String[] labels = new String[ids.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = describeTree(ids.get(i));
        }
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this).setTitle("Elige el activo")
                .setItems(labels, new app.survey.DialogActionListener(this, ids, callback, 0)).show();
    }

    /** Typed topographic reference: latitude, longitude and source (AssetDialogListener 0). */
    public final void showCoordinateDialog() {
        android.widget.LinearLayout fields = new android.widget.LinearLayout(this);
        fields.setOrientation(android.widget.LinearLayout.VERTICAL);
        kotlin.Pair latitude = createTextField(12290, "Latitud", null);
        kotlin.Pair longitude = createTextField(12290, "Longitud", null);
        kotlin.Pair source = createTextField(16385, "Fuente topográfica", null);
        fields.addView((View) latitude.getFirst());
        fields.addView((View) longitude.getFirst());
        fields.addView((View) source.getFirst());
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this).setTitle("Referencia topográfica").setView(wrapWithPadding(fields))
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton("Guardar", new app.survey.AssetDialogListener((com.google.android.material.textfield.TextInputEditText) latitude.getSecond(),
                        (com.google.android.material.textfield.TextInputEditText) longitude.getSecond(), (com.google.android.material.textfield.TextInputEditText) source.getSecond(), this)).show();
    }

    /**
     * The time a photo was taken (RequestDispatcher 6): the EXIF original date, else the file's
     * time; null without the file.
     */
    public final Long handleRequest(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(path);
            Long taken = exif.getDateTimeOriginal();
            return taken != null ? taken : file.lastModified();
        } catch (java.io.IOException e) {
            return file.lastModified();
        }
    }

    /** Ends what is pending before an asset popup action: a reference placement and the asset sheet. */
    public final void prepare() {
        if (this.referenceMode != null) {
            new MenuClickListener(this, 0).onClick(null);
        }
        closeEditor();
    }

    // ---- overflow menu, tools, layers and zones

    // Layer switches of the layers dialog. Their names do not match their effects: gpsEnabled
    // shows the asset layer, compassEnabled the GPS area and point, networkEnabled the marks in
    // cache, autoSave those in markers.
    public boolean gpsEnabled = true;
    public boolean networkEnabled = true;
    public boolean compassEnabled = true;
    public boolean autoSave = true;
    // Set once the store has been read at start (new assets wait for it).
    public boolean autoRefreshEnabled;
    // The reference marks and a shown session's marks, under the names the switches read.
    public final Map<String, Marker> cache = this.referenceMarkers;
    public final ArrayList<Marker> markers = this.sessionMarkers;
    // Zone cycling: the next zone's index, and the zoom it is shown at.
    public int retryCount;
    public double zoneZoom = 15.0;
    // Hints shown while placing a reference by tapping the map.
    public final ArrayList<String> listeners = new ArrayList<>();
    public app.survey.GnssListenerRegistration fusedRegistration;
    public app.survey.LocationTracker locationTracker;
    public org.json.JSONArray fallbackSamples = new org.json.JSONArray();
    // Handles each fused fix (RequestDispatcher mode 8: session log "gps_fused", then the tracker).
    public kotlin.jvm.functions.Function1 fusedFixHandler = new app.capture.RequestDispatcher(1, this, MainActivity.class, "onFusedFix", "onFusedFix(Landroid/location/Location;)V", 0, 8);
    public app.survey.CameraHolder capture;

    public final long getLastFixTime() {
        return this.lastFixNanos;
    }

    public final void setLastFixTime(long time) {
        this.lastFixNanos = time;
    }

    public final void setActiveAssetName(String name) {
        this.activeAssetName = name;
    }

    public final String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "?";
        }
    }

    /** Height of the camera above the ground while taking photos (pref phoneHeightMeters). */
    public final double getPhoneHeightMeters() {
        return this.prefs.getFloat("phoneHeightMeters", ((Number) new config.ConfigHolder(3).invoke()).floatValue());
    }

    public final boolean isValidationMode() {
        return this.prefs.getBoolean("validationMode", false);
    }

    /** The asset-type catalogue (empty until one is loaded). */
    public final ItemResolver getSpeciesCatalog() {
        return this.catalogue != null ? this.catalogue : new ItemResolver(0, new LinkedHashMap(), new ArrayList());
    }

    /** "Centrar mapa" of the GPS dialog. */
    public final void onConfirmDialog() {
        centerOnGps();
    }

    public final void centerOnGps() {
        if (this.lastLocation == null) {
            showMessage(this, "Aún no hay señal GPS");
            return;
        }
        this.map.animateTo(new GeoPoint(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()));
    }

    /** The view snackbars of the map are anchored on (above the bottom sheet). */
    public final View getActiveContainer() {
        return this.binding.bottomSheet;
    }

    /** Redraws every layer of the map. */
    public final void updateMap() {
        this.map.updateAssetSource();
        this.map.updateGpsSource();
        this.map.updateLineSource();
        this.map.updateMarkerSource();
    }

    /** Takes the reference marks off the map. */
    public final void clearMarkers() {
        for (Marker marker : new ArrayList<>(this.referenceMarkers.values())) {
            marker.remove();
        }
        this.referenceMarkers.clear();
        this.lastKey = "";
    }

    /**
     * Starts or stops recording the fused location beside the GPS, as pref fusedRecording says;
     * any earlier registration is removed first.
     */
    public final void startFusedLocationUpdates() {
        if (this.fusedRegistration == null) {
            this.fusedRegistration = (app.survey.GnssListenerRegistration) StoreFactory.FACTORY.invoke(this);
        }
        this.fusedRegistration.unregister();
        this.locationTracker = null;
        if (!this.prefs.getBoolean("fusedRecording", false)) {
            return;
        }
        this.locationTracker = new app.survey.LocationTracker(this.fallbackSamples);
        com.google.android.gms.location.LocationCallback callback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult result) {
                for (android.location.Location fix : result.getLocations()) {
                    if (fusedFixHandler != null) {
                        fusedFixHandler.invoke(fix);
                    }
                }
            }
        };
        com.google.android.gms.location.FusedLocationProviderClient client = (com.google.android.gms.location.FusedLocationProviderClient) this.fusedRegistration.manager.getValue();
        client.requestLocationUpdates(new com.google.android.gms.location.LocationRequest.Builder(com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY, 1000L).build(), callback, Looper.getMainLooper());
        this.fusedRegistration.listener = callback;
    }

    /**
     * A bottom sheet with a title and a text, for the caller to fill; the pair is the dialog and
     * the column to add views to.
     */
    public final kotlin.Pair addSection(String title, String text) {
        return showDialog(title, text);
    }

    /**
     * Closes the visit in progress, asking first when it has photos, then runs next; with no
     * visit open, next runs at once.
     */
    public final void discardVisit(Function0 next) {
        if (this.photos.length() == 0) {
            closeVisit();
            next.invoke();
            return;
        }
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
                .setTitle("¿Descartar esta visita?")
                .setNegativeButton(2131689499, null)
                .setPositiveButton(2131689503, (dialog, which) -> {
                    closeVisit();
                    next.invoke();
                })
                .show();
    }

    /** Ends the visit in progress: no asset, session, name, readings or photos; the draft kept empty. */
    private void closeVisit() {
        this.currentAssetId = null;
        this.sessionId = null;
        this.activeAssetName = "";
        processPendingSamples();
        clearJsonArray(this.photos);
        saveState();
    }

    /** The assets on the map as a list; a row picks its asset (AssetPickListener 0). */
    public final void showAssetList() {
        ArrayList<String> ids = new ArrayList<>(this.markersById.keySet());
        kotlin.Pair dialog = showDialog("Activos en el mapa", ids.size() + " activos");
        for (String id : ids) {
            android.widget.TextView row = new android.widget.TextView(this);
            row.setText(describeTree(id));
            row.setPadding(0, PhotoUtil.dpToPx(this, 12), 0, PhotoUtil.dpToPx(this, 12));
            app.survey.AssetPickListener pick = new app.survey.AssetPickListener(0, this, new app.survey.AssetListItem(id, describeTree(id)));
            row.setOnClickListener(view -> {
                ((android.app.Dialog) dialog.getFirst()).dismiss();
                pick.onClick(view);
            });
            ((android.widget.LinearLayout) dialog.getSecond()).addView(row);
        }
        ((android.app.Dialog) dialog.getFirst()).show();
    }
}
