/*
 * Robolectric tests of MainActivity's map screen. Each test launches its own scenario, saves
 * survey records into the activity's store and reloads the zone in view. It then reads back the
 * features the map's "activos" and "marcas" GeoJSON sources hold, or the subtitle, prefs and
 * selection fields. Loading a zone is queued on the activity's executor and handed back through
 * the main looper. Because of that, the helpers block until an empty task on that executor has run
 * and then idle the main looper before any assertion. The try-with-resources closes each scenario,
 * so no state carries from one test to the next.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.test.core.app.ActivityScenario;
import app.survey.AssetEstimator;
import app.survey.MenuToggleListener;
import app.survey.StartRoundListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The map screen of MainActivity on the MapLibre stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapScreenTest {

    /**
     * Builds a located visit record from one asset id: "a1" gives record id "a1-r" and session
     * "a1-s". The GPS coordinates equal the map coordinates, with 4 m accuracy. The timestamp is
     * fixed in the past, and the round test relies on it predating a round started during the run.
     */
    private static org.json.JSONObject record(String assetId, double latitude, double longitude) throws Exception {
        return new org.json.JSONObject()
                .put("id", assetId + "-r").put("assetId", assetId).put("sessionId", assetId + "-s")
                .put("timestamp", 1765900000000L).put("latitude", latitude).put("longitude", longitude)
                .put("gpsLatitude", latitude).put("gpsLongitude", longitude).put("gpsAccuracyMeters", 4.0);
    }

    /** Launches the activity, lets the map and its style load, and saves two assets in view. */
    private static MainActivity startWithAssets(ActivityScenario<MainActivity> scenario) throws Exception {
        // onActivity runs on the main thread, so the reference carries the activity out to the
        // test thread.
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        MainActivity activity = ref.get();
        ShadowLooper.idleMainLooper();
        // The estimator is built on the store with a supplier that always returns 1.4, before any
        // record is saved.
        new AssetEstimator(activity.store, () -> 1.4);
        // The two assets are 0.0003° apart on each axis, about 33 m north-south and 28 m east-west
        // at this latitude, so both lie in the default view.
        activity.store.save(record("a1", -33.4500, -70.6500), false);
        activity.store.save(record("a2", -33.4503, -70.6497), false);
        activity.loadVisibleZone();
        // The zone loads on the activity's executor and comes back through the main looper.
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Keys come back in source order, which the selection and cluster tests check, not only
     * membership; a null filter queries every feature.
     */
    private static List<String> assetKeys(MainActivity activity) {
        List<String> keys = new ArrayList<>();
        for (Feature feature : ((GeoJsonSource) activity.map.style.getSource("activos")).querySourceFeatures(null)) {
            keys.add(feature.getStringProperty("clave"));
        }
        return keys;
    }

    /** The icon key ("imagen") of the asset's feature: "activo-type-colour-size-ring-struck". */
    private static String imageOf(MainActivity activity, String assetId) {
        // The first feature whose "clave" matches wins; with no match the method returns null.
        for (Feature feature : ((GeoJsonSource) activity.map.style.getSource("activos")).querySourceFeatures(null)) {
            if (assetId.equals(feature.getStringProperty("clave"))) {
                return feature.getStringProperty("imagen");
            }
        }
        return null;
    }

    /** Reads the zone in view again and waits for it to reach the map. */
    private static void reloadZone(MainActivity activity) throws Exception {
        activity.loadVisibleZone();
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    /** A tap (down and up) on the map at the given position. */
    private static void tap(MainActivity activity, double latitude, double longitude) {
        // Projects the coordinate through the map's projection so the touch lands on the pixel
        // where that asset's marker is drawn.
        PointF point = activity.map.mapView.getProjection().toScreenLocation(new LatLng(latitude, longitude));
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, far below Android's long-press timeout, so
        // the map sees a plain tap.
        activity.map.mapBase.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        activity.map.mapBase.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // Idling lets the tap's handling, and any redraw it posts, finish before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRoundStartColoursTheAssetsByTheirStateSinceTheStart() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            // Icon keys embed the colour as a signed decimal int between dashes. An opaque colour
            // is negative, so a colour of -123 shows up as "--123-", and contains("-" + colour +
            // "-") matches exactly that field.
            int pending = activity.getColor(R.color.marker_pending);
            // With no round started, markers use the default colour.
            assertTrue(imageOf(activity, "a1"), imageOf(activity, "a1").contains("-" + activity.getColor(R.color.marker_default) + "-"));

            // onClick starts a round with the given name; the click's view argument is not needed
            // here.
            new StartRoundListener(new TextInputEditText(activity), activity, new BottomSheetDialog(activity), "Pasada 1").onClick(null);
            assertEquals("Pasada 1", activity.store.currentRound().name);
            // Both assets were last seen before the round: pending.
            assertTrue(imageOf(activity, "a1"), imageOf(activity, "a1").contains("-" + pending + "-"));
            assertTrue(imageOf(activity, "a2"), imageOf(activity, "a2").contains("-" + pending + "-"));

            // A new visit of a1 during the round makes it visited.
            activity.store.save(record("a1", -33.4500, -70.6500).put("id", "a1-r2").put("timestamp", System.currentTimeMillis()), false);
            // The saved visit only shows on the map after the zone is read again.
            reloadZone(activity);
            assertTrue(imageOf(activity, "a1"), imageOf(activity, "a1").contains("-" + activity.getColor(R.color.marker_visited) + "-"));
            assertTrue(imageOf(activity, "a2"), imageOf(activity, "a2").contains("-" + pending + "-"));

            // The colours are the ones the rounds dialog names: new blue, visited green, pending
            // grey; the colour without a round is none of them.
            activity.store.save(record("a3", -33.4501, -70.6501).put("timestamp", System.currentTimeMillis()), false);
            // a3's only record is stamped during the round, so it counts as new.
            reloadZone(activity);
            assertEquals("azul", colourName(imageOf(activity, "a3")));
            assertEquals("verde", colourName(imageOf(activity, "a1")));
            assertEquals("gris", colourName(imageOf(activity, "a2")));
            // A synthetic key built from the default colour checks that its hue lands outside all
            // three named ranges.
            assertEquals("otro", colourName("activo-arbol-" + activity.getColor(R.color.marker_default) + "-"));
        }
    }

    /** The colour of an asset's icon key, named as the rounds dialog names them. */
    private static String colourName(String image) {
        // The regex keeps the third dash-separated field, allowing a leading minus. The type field
        // must contain no dash for the pattern to match.
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(Integer.parseInt(image.replaceFirst("activo-[^-]*-(-?\\d+)-.*", "$1")), hsv);
        // A saturation under 0.1 means grey whatever the hue; otherwise a hue of 190–240° is blue
        // and 90–150° is green. For example, 0xFF00FF00 has hue 120° and saturation 1, so it maps
        // to "verde".
        return hsv[1] < 0.1f ? "gris" : hsv[0] >= 190 && hsv[0] <= 240 ? "azul" : hsv[0] >= 90 && hsv[0] <= 150 ? "verde" : "otro";
    }

    @Test
    public void manyAssetsInViewBecomeAClusterBubbleDrawnWithTheNearest() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            // Zoomed out (the view's centre is a grid line, so off the assets), both share one cell
            // of the 8 x 8 grid; over maxCount they become a bubble, drawn with the maxItems assets
            // nearest the centre.
            activity.map.setZoom(12);
            // Centring on the grid line keeps both assets away from the centre and inside the same
            // cell.
            activity.map.jumpTo(new app.survey.GeoPoint(-33.47, -70.67));
            // With both limits at 1, two assets in one cell exceed maxCount, and only one asset is
            // drawn beside the bubble.
            activity.maxCount = 1;
            activity.maxItems = 1;
            reloadZone(activity);
            List<String> keys = assetKeys(activity);
            // The individually drawn asset is whichever key markersById yields first, followed by
            // the bubble's own key "grupo-0".
            assertEquals(java.util.Arrays.asList(activity.markersById.keySet().iterator().next(), "grupo-0"), keys);
            // The subtitle counts drawn assets and groups separately.
            assertEquals("1 activos en el mapa · 1 grupos", activity.binding.subtitleView.getText().toString());
            // The bubble key starts with the number of assets in its cell, here 2.
            assertTrue(imageOf(activity, "grupo-0"), imageOf(activity, "grupo-0").startsWith("burbuja-2-"));
        }
    }

    @Test
    public void hidingATypeRemovesItsMarkers() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            // Only a1 becomes "poste"; a2 keeps its type and so stays visible.
            activity.store.updateAttributes("a1", new org.json.JSONObject().put("type", "poste"));
            // commit() writes synchronously, so applyTypeVisibility reads the new hidden set.
            activity.prefs.edit().putStringSet(activity.hiddenTypesKey, Collections.singleton("poste")).commit();
            activity.applyTypeVisibility();
            // applyTypeVisibility reloads through the executor, so the test waits for it the same
            // way as for a zone load.
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            assertEquals(Collections.singletonList("a2"), assetKeys(activity));

            // An empty hidden set brings the poste marker back on the next reload.
            activity.prefs.edit().putStringSet(activity.hiddenTypesKey, Collections.emptySet()).commit();
            activity.applyTypeVisibility();
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            assertTrue(assetKeys(activity).contains("a1"));
        }
    }

    @Test
    public void aTappedReferenceIsStoredForTheSelectedAssetAndMarked() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            // The first tap selects a1, which the asset menu then acts on.
            tap(activity, -33.4500, -70.6500);
            activity.binding.assetMenuButton.performClick();
            android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            // Item 4 of the asset menu opens the reference choice dialog for the selected asset.
            org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(4));
            androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            StringBuilder texts = new StringBuilder();
            // viewWithText gathers every text it passes into the builder, so a failure prints what
            // the dialog did show.
            assertNotNull(texts.toString(), MapJobsTest.viewWithText("Referencia de " + activity.describeTree("a1"), texts));
            // Choosing the first option arms the reference mode that the next map tap completes.
            choice.getListView().performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
            // The second tap is 0.00005° off a1 on each axis, roughly 5 m away; it becomes the
            // reference position.
            tap(activity, -33.45005, -70.65005);

            // The reference keeps the tapped latitude, is marked approximate and unverified, and
            // clears the mode so later taps select again.
            org.json.JSONObject ref = activity.store.refs.getJSONObject("a1");
            assertEquals("approximate_map", ref.getString("quality"));
            assertEquals(-33.45005, ref.getDouble("latitude"), 1e-6);
            assertFalse(ref.getBoolean("independentlyVerified"));
            assertNull(activity.referenceMode);
            // Saved to the store's refs table too.
            assertNotNull(android.database.DatabaseUtils.stringForQuery(activity.store.getDb(), "SELECT json FROM refs WHERE asset_id = 'a1'", null));
            // Exactly one mark is drawn for the stored reference on the "marcas" source.
            List<Feature> marks = ((GeoJsonSource) activity.map.style.getSource("marcas")).querySourceFeatures(null);
            assertEquals(1, marks.size());
            assertEquals("Referencia aproximada", marks.get(0).getStringProperty("detalle"));
        }
    }

    @Test
    public void assetsInTheStoreAppearOnTheAssetsSource() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            List<String> keys = assetKeys(activity);
            assertTrue(keys.toString(), keys.contains("a1"));
            assertTrue(keys.toString(), keys.contains("a2"));
            // With no clusters, the subtitle has no group suffix.
            assertEquals("2 activos en el mapa", activity.binding.subtitleView.getText().toString());
        }
    }

    @Test
    public void theSatelliteToggleShowsTheSatelliteLayerAndSavesThePref() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            // No assets are needed here, so the activity is taken straight from the scenario.
            AtomicReference<MainActivity> ref = new AtomicReference<>();
            scenario.onActivity(ref::set);
            MainActivity activity = ref.get();
            ShadowLooper.idleMainLooper();
            // The satellite layer starts hidden.
            assertEquals("none", activity.map.style.getLayer("satelite").getVisibility().value);

            // Checking the satellite button shows the layer, stores the pref and adds the imagery
            // attribution.
            new MenuToggleListener(activity).onButtonChecked(null, R.id.button_satellite, true);
            assertEquals("visible", activity.map.style.getLayer("satelite").getVisibility().value);
            assertTrue(activity.prefs.getBoolean("satelliteView", false));
            assertTrue(activity.map.attributionView.getText().toString().contains("Esri"));

            // Checking the map button hides the layer again and stores false.
            new MenuToggleListener(activity).onButtonChecked(null, R.id.button_map, true);
            assertEquals("none", activity.map.style.getLayer("satelite").getVisibility().value);
            assertFalse(activity.prefs.getBoolean("satelliteView", true));
        }
    }

    @Test
    public void aTapOnAnAssetSelectsIt() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            tap(activity, -33.4503, -70.6497);

            // The tap sets both the activity's selected id and the map state's selection.
            assertEquals("a2", activity.selectedAssetId);
            assertEquals("a2", activity.map.mapState.selected.id);
            // The selected asset is drawn last.
            List<String> keys = assetKeys(activity);
            assertEquals("a2", keys.get(keys.size() - 1));
        }
    }
}
