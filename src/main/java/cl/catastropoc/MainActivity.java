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
        setupLoginPanel();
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

    public final SharedPreferences prefs() {
        return this.prefs;
    }

    public final String storedEmail() {
        return getUserEmail();
    }

    /** The credential ApiClient sends (prefs "token"): the server settings' token or a login's session. */
    public final String currentSessionId() {
        return getDeviceToken();
    }

    public final void setToken(String token) {
        this.prefs.edit().putString("token", token).apply();
    }

    public final void setSessionToken(String token) {
        setToken(token);
    }

    public final void setSessionKey(String token) {
        setToken(token);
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

    // The login result's setters, under the names the tree calls them (TaskRunnable kind 2).
    public final void locationListener(String operatorId) {
        this.prefs.edit().putString("operatorName", operatorId).apply();
    }

    public final void backgroundExecutor(String role) {
        this.prefs.edit().putString("role", role).apply();
    }

    public final void mainHandler(long userId) {
        this.prefs.edit().putLong("userId", userId).putLong("loginTime", System.currentTimeMillis()).apply();
    }

    public final void lastLocation(String unitName) {
        setUnitName(unitName);
    }

    /** The login buttons are disabled while a login task runs (busy) and enabled when it ends. */
    public static void setButtonsEnabled(ArrayList buttons, boolean busy) {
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

    /** Shows the login panel (e-mail step) with the given text. */
    public final void showLoginPrompt(String text) {
        updateLoginPanel(text);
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
            this.executor.execute(() -> {
                try {
                    api.request("DELETE", "/api/v1/ingreso", null, null);
                } catch (Exception ignored) {
                    // the session ends on this phone anyway
                }
            });
        }
        setSessionToken("");
        setUserEmail("");
        setLoginTime(0L);
        setUnitName("");
        showMessage(this, message);
        refreshAccountUi();
    }

    /** The phone's id sent with a login: ANDROID_ID, else the saved or a new random "phoneId". */
    public final kotlin.Lazy lazyCameraLauncher = kotlin.LazyKt.lazy(() -> {
        String id = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (id == null || id.trim().isEmpty()) {
            id = this.prefs.getString("phoneId", "");
            if (id.isEmpty()) {
                id = java.util.UUID.randomUUID().toString();
                this.prefs.edit().putString("phoneId", id).apply();
            }
        }
        return id;
    });

    /** The detail panel's notice when its image could not be loaded. */
    public static void mostrarAviso(app.binding.DetailContentBinding binding, boolean shown) {
        binding.loading.setText("No se pudo cargar la imagen");
        binding.loading.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Change unit (overflow): signs out, keeping unsent visits, and asks for a new login, where the unit is chosen. */
    public final void showAssetPicker(String message, String prompt) {
        signOut(message, null);
        showLoginPrompt(prompt);
    }

    /** Send-code button (FormSubmitAction): the e-mail goes to the ref and a code is requested off the main thread (UiTask kind 1). */
    public static void submitForm(kotlin.jvm.internal.Ref.ObjectRef emailRef, com.google.android.material.textfield.TextInputEditText emailField, MainActivity activity, ArrayList buttons, com.google.android.material.textfield.TextInputLayout emailLayout, com.google.android.material.textfield.TextInputEditText codeField, android.widget.LinearLayout requestLayout, android.widget.LinearLayout codeLayout) {
        emailRef.element = String.valueOf(emailField.getText()).trim();
        setButtonsEnabled(buttons, true);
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
    }

    // ---- end of Account and server settings ----

    // ---- Sync (issue 8) ----

    // Cleared by each sync result (DispatchRunnable kind 16).
    public boolean revalidating;
    // The 30-day purge of blocks and thumbnails runs on the first sync of the activity.
    public boolean cacheTrimmed;
    public app.survey.DataUsageTracker requestBudget;

    /** Whether the active network is metered (mobile data), for the daily data budget. */
    public final boolean meteredNetwork() {
        return ((android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).isActiveNetworkMetered();
    }

    /** The daily mobile-data budget (prefs datosDiariosMb, datosDia, datosUsados). */
    public final app.survey.DataUsageTracker getRequestBudget() {
        if (this.requestBudget == null) {
            this.requestBudget = new app.survey.DataUsageTracker(this.prefs, new app.survey.ValueSupplier(0, this, MainActivity.class, "meteredNetwork", "meteredNetwork()Z", 0, 1));
        }
        return this.requestBudget;
    }

    public final app.survey.DataUsageTracker getNetworkSettings() {
        return getRequestBudget();
    }

    /** The thumbnail cache files/mini, fed by the central server within the data budget. */
    public final kotlin.Lazy fetcherLazy = kotlin.LazyKt.lazy(() -> new app.survey.TileCache(getFilesDir(),
            new app.survey.ValueSupplier(0, this, MainActivity.class, "createServerRequest", "createServerRequest()Lapp/survey/ApiClient;", 0, 2), getRequestBudget()));

    // ---- end of Sync ----

    // ---- Capture: camera and photos (issue 10) ----

    // ---- end of Capture: camera and photos ----

    // ---- Capture: GPS measurement, visit form, saving (issue 10) ----

    // ---- end of Capture: GPS measurement, visit form, saving ----

    // ---- Asset detail, photos, history, menus (issue 11) ----

    // ---- end of Asset detail, photos, history, menus ----

    // ---- Overflow menu, tools, layers and zones (issues 12, 9) ----

    // ---- end of Overflow menu, tools, layers and zones ----
}
