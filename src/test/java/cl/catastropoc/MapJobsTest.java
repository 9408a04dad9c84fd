/*
 * Drives MainActivity's map features and checks the map's GeoJSON sources, preferences and camera
 * afterwards. The features covered are the layers dialog, the zones and GPS buttons, a session
 * shown on the map, loading assets in view, reference placement and the fallback when the vector
 * style fails. start captures the activity and drains the looper. message reads the last snackbar
 * text, and find collects views by id. viewWithText searches the latest dialog by exact text while
 * gathering all of its text, and titles reads one property from every feature of a named source.
 * The helpers other than titles and saveAsset are package-private statics, so classes in this
 * package can call them too.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ActivityScenario;
import app.survey.SessionDetailsAction;
import app.survey.SessionEvaluation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The map jobs started from MainActivity's buttons and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapJobsTest {

    /**
     * Unlike the capture tests' helper, it grants no permission and drains the main looper after
     * taking the activity, so work queued during startup has run.
     */
    static MainActivity start(ActivityScenario<MainActivity> scenario) {
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        ShadowLooper.idleMainLooper();
        return ref.get();
    }

    /** The text of the snackbar shown last on the main screen. */
    static String message(MainActivity activity) {
        // Drains first so a snackbar shown by the click is in the hierarchy; with several snackbar
        // texts the last in tree order is taken, and with none the result is the empty string.
        ShadowLooper.idleMainLooper();
        List<View> found = new ArrayList<>();
        find(activity.binding.coordinator, com.google.android.material.R.id.snackbar_text, found);
        return found.isEmpty() ? "" : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /**
     * A pre-order walk that collects every view with the id, not just the first.
     */
    static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The first view of the latest dialog whose text is the given one (or the whole text, with null). */
    static View viewWithText(String wanted, StringBuilder all) {
        // Searches the whole window of the latest dialog.
        return viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wanted, all);
    }

    /**
     * Appends the text of each TextView it visits to all, one per line, stopping at the first
     * exact match. A null wanted never equals any text, so the walk covers the whole tree, returns
     * null and leaves every text in all.
     */
    static View viewWithText(View view, String wanted, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
            if (((TextView) view).getText().toString().equals(wanted)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = viewWithText(((ViewGroup) view).getChildAt(i), wanted, all);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Reads one property from each feature of the named GeoJSON source; querySourceFeatures with a
     * null filter returns all its features.
     */
    private static List<String> titles(MainActivity activity, String source, String property) {
        List<String> out = new ArrayList<>();
        for (Feature feature : ((GeoJsonSource) activity.map.style.getSource(source)).querySourceFeatures(null)) {
            out.add(feature.getStringProperty(property));
        }
        return out;
    }

    @Test
    public void theLayersDialogSwitchesAndTypeFilterChangeTheMap() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            // The dialog's switches take effect as soon as they are toggled, with no confirm step.
            activity.binding.layersButton.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((CompoundButton) dialog.findViewById(R.id.menu_gyro)).setChecked(false);
            assertFalse(activity.map.showGps);
            // A marker with quality approximate_map is placed after the first switch, so the next
            // switch can be seen removing it.
            activity.placeMarker("a1", new JSONObject().put("latitude", -33.45).put("longitude", -70.65).put("quality", "approximate_map"));
            ((CompoundButton) dialog.findViewById(R.id.menu_net)).setChecked(false);
            // With menu_net off, the marcas source holds no features.
            assertTrue(titles(activity, "marcas", "titulo").isEmpty());
            LinearLayout types = dialog.findViewById(R.id.menu_visible);
            assertTrue(types.getChildCount() > 0);
            CompoundButton first = (CompoundButton) types.getChildAt(0);
            first.setChecked(false);
            // The key read here is the first catalogue item's id; after two switches are
            // unchecked, hiddenTypesKey holds two keys, one of them this id.
            String key = ((app.survey.SpeciesInfo) activity.getSpeciesCatalog().items.get(0)).id;
            ((CompoundButton) types.getChildAt(1)).setChecked(false);
            assertTrue(activity.prefs.getStringSet(activity.hiddenTypesKey, Collections.emptySet()).contains(key));
            assertEquals(2, activity.prefs.getStringSet(activity.hiddenTypesKey, Collections.emptySet()).size());
            ((CompoundButton) dialog.findViewById(R.id.menu_gps)).setChecked(false);
            // Turning menu_gps off disables the type switches as well as turning off the map
            // state.
            assertFalse(first.isEnabled());
            assertFalse(activity.map.mapState.enabled);
        }
    }

    @Test
    public void theZonesButtonCyclesThroughTheStoredZones() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            // Two zones are stored as JSON meta: Norte with two points and Sur with one.
            activity.store.putMeta("zonas", "[{\"id\":1,\"nombre\":\"Norte\",\"puntos\":[{\"lat\":-33.40,\"lon\":-70.60},{\"lat\":-33.42,\"lon\":-70.62}]},"
                    + "{\"id\":2,\"nombre\":\"Sur\",\"puntos\":[{\"lat\":-33.50,\"lon\":-70.70}]}]");
            activity.binding.zonesButton.performClick();
            // Each click moves to the next zone and names it in a snackbar.
            assertEquals("Zona Norte", message(activity));
            activity.binding.zonesButton.performClick();
            assertEquals("Zona Sur", message(activity));
            // A one-point zone centres on that point, at zoom 15.
            assertEquals(-33.50, activity.map.getCenter().latitude, 1e-6);
            assertEquals(15.0, activity.map.getZoom(), 1e-6);
            activity.binding.zonesButton.performClick();
            // The third click wraps back to Norte, centred at -33.41, halfway between its points
            // at -33.40 and -33.42.
            assertEquals(-33.41, activity.map.getCenter().latitude, 1e-6);
        }
    }

    @Test
    public void theGpsButtonCentresTheMapOnTheLastFix() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.binding.centerGpsButton.performClick();
            // With no lastLocation, the button only shows a snackbar.
            assertEquals("Aún no hay señal GPS", message(activity));
            Location fix = new Location("gps");
            fix.setLatitude(-33.44);
            fix.setLongitude(-70.61);
            // lastLocation is set directly, with no location update, and is what the button then
            // centres on.
            activity.lastLocation = fix;
            activity.binding.centerGpsButton.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(-33.44, activity.map.getCenter().latitude, 1e-6);
            assertEquals(-70.61, activity.map.getCenter().longitude, 1e-6);
        }
    }

    /** With the location permission the main screen follows the GPS: the map's point and the centring use the last fix. */
    @Test
    public void theMainScreenFollowsTheGps() throws Exception {
        // Here the permission is granted before launch, so the activity has it from its start.
        org.robolectric.Shadows.shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(-33.43);
            fix.setLongitude(-70.62);
            fix.setTime(System.currentTimeMillis());
            org.robolectric.Shadows.shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            // The simulated fix reaches the map's gpsPoint without any button press.
            assertEquals(-33.43, activity.map.gpsPoint.latitude, 1e-6);
            activity.binding.centerGpsButton.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(-70.62, activity.map.getCenter().longitude, 1e-6);
        }
    }

    @Test
    public void seeOnMapDrawsTheSessionsReadingsEstimatesAndRays() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            // A reference marked verified_topographic and a triangulation with three rays, both
            // near -33.45, -70.66, go into the session.
            JSONObject reference = new JSONObject().put("latitude", -33.45).put("longitude", -70.66).put("quality", "verified_topographic");
            JSONObject triangulation = new JSONObject().put("latitude", -33.45001).put("longitude", -70.66).put("rayCount", 3);
            List none = Collections.emptyList();
            // Two GPS readings about 2 m apart in latitude (0.00002 degrees).
            List readings = java.util.Arrays.asList(new JSONObject().put("latitude", -33.44998).put("longitude", -70.66002),
                    new JSONObject().put("latitude", -33.45000).put("longitude", -70.66000));
            SessionEvaluation session = new SessionEvaluation("a1", "s1", "Activo a1", 1700000000000L, none, readings, none, none,
                    reference, triangulation, 1.25, true, null, null, false, new app.survey.GeoPoint(-33.44999, -70.66001), 3.0, null, null, 2);
            // A parent dialog is opened first and its first element passed to
            // SessionDetailsAction, whose details dialog then becomes the latest one.
            Dialog parent = (Dialog) activity.showDialog("Activo a1", "1 sesión").getFirst();
            new SessionDetailsAction(parent, activity, session, 1).invoke();
            viewWithText("Ver en mapa", new StringBuilder()).performClick();
            ShadowLooper.idleMainLooper();
            List<String> marks = titles(activity, "marcas", "titulo");
            // The marker titles are the failure message, so a failure shows what was drawn.
            assertTrue(marks.toString(), marks.contains("Triangulación") && marks.contains("Referencia"));
            assertEquals(2, activity.map.gpsArea.size());
            // Expects two entries in gpsArea and one line on the map after the click.
            assertEquals(1, activity.map.lines.size());
        }
    }

    private static void saveAsset(MainActivity activity, String assetId, double latitude, double longitude) throws Exception {
        // Builds the estimator on the store before saving, as the capture tests' start does; the
        // record gets id assetId-r and session assetId-s.
        new app.survey.AssetEstimator(activity.store, () -> 1.4);
        activity.store.save(new JSONObject().put("id", assetId + "-r").put("assetId", assetId).put("sessionId", assetId + "-s")
                .put("timestamp", 1765900000000L).put("latitude", latitude).put("longitude", longitude), false);
    }

    @Test
    public void movingTheMapLoadsTheAssetsInView() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            saveAsset(activity, "a1", -33.40, -70.60);
            activity.map.jumpTo(new app.survey.GeoPoint(-33.40, -70.60));
            // The three-second looper advance after the camera move, the wait on an empty executor
            // task and the final drain all come before the activos source is expected to show a1.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            assertTrue(titles(activity, "activos", "clave").contains("a1"));
        }
    }

    @Test
    public void theReferenceItemStartsPlacementOnTheSatelliteMapAndItsActionCancels() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            saveAsset(activity, "a1", -33.43, -70.63);
            // a1 is selected so the asset menu acts on it; item 4 is fired through the menu's
            // listener, then the first entry of the list dialog it opens is chosen.
            activity.selectAsset("a1", false);
            activity.binding.assetMenuButton.performClick();
            android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(4));
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
            // The first entry sets referenceMode to approximate_map, shows the satellite layer and
            // centres the map on a1.
            assertEquals("approximate_map", activity.referenceMode);
            assertEquals("visible", activity.map.style.getLayer("satelite").getVisibility().value);
            assertEquals(-33.43, activity.map.getCenter().latitude, 1e-6);
            List<View> action = new ArrayList<>();
            // The snackbar's action button is searched for in the whole window; exactly one must
            // exist, and clicking it clears referenceMode.
            find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action, action);
            assertEquals(1, action.size());
            action.get(0).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(null, activity.referenceMode);
        }
    }

    @Test
    public void aFailedVectorStyleFallsBackToTheEmptyBaseStyle() {
        // Built by hand instead of through ActivityScenario, so the main looper can be paused
        // before create and its tasks run one by one.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        org.robolectric.shadows.ShadowLooper.pauseMainLooper();
        controller.create();
        // At most 50 tasks are run, stopping as soon as mapView exists; at that point the vector
        // style is shown but no style has loaded.
        for (int i = 0; i < 50 && activity.map.mapView == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertTrue(activity.map.vectorStyleShown && activity.map.style == null);
        // Reporting a failed map load with the message sin red makes the map drop the vector style
        // and load a base style that carries the activos source.
        activity.map.mapBase.notifyDidFailLoadingMap("sin red");
        ShadowLooper.idleMainLooper();
        assertFalse(activity.map.vectorStyleShown);
        assertTrue(activity.map.style.getSource("activos") != null);
        // Nothing closes a hand-built controller, so it is destroyed explicitly.
        controller.destroy();
    }
}
