package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.test.core.app.ActivityScenario;
import app.survey.AssetEstimator;
import app.survey.MenuToggleListener;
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

    private static org.json.JSONObject record(String assetId, double latitude, double longitude) throws Exception {
        return new org.json.JSONObject()
                .put("id", assetId + "-r").put("assetId", assetId).put("sessionId", assetId + "-s")
                .put("timestamp", 1765900000000L).put("latitude", latitude).put("longitude", longitude)
                .put("gpsLatitude", latitude).put("gpsLongitude", longitude).put("gpsAccuracyMeters", 4.0);
    }

    /** Launches the activity, lets the map and its style load, and saves two assets in view. */
    private static MainActivity startWithAssets(ActivityScenario<MainActivity> scenario) throws Exception {
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        MainActivity activity = ref.get();
        ShadowLooper.idleMainLooper();
        new AssetEstimator(activity.store, () -> 1.4);
        activity.store.save(record("a1", -33.4500, -70.6500), false);
        activity.store.save(record("a2", -33.4503, -70.6497), false);
        activity.loadVisibleZone();
        // The zone loads on the activity's executor and comes back through the main looper.
        activity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static List<String> assetKeys(MainActivity activity) {
        List<String> keys = new ArrayList<>();
        for (Feature feature : ((GeoJsonSource) activity.map.style.getSource("activos")).querySourceFeatures(null)) {
            keys.add(feature.getStringProperty("clave"));
        }
        return keys;
    }

    @Test
    public void assetsInTheStoreAppearOnTheAssetsSource() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            List<String> keys = assetKeys(activity);
            assertTrue(keys.toString(), keys.contains("a1"));
            assertTrue(keys.toString(), keys.contains("a2"));
            assertEquals("2 activos en el mapa", activity.binding.subtitleView.getText().toString());
        }
    }

    @Test
    public void theSatelliteToggleShowsTheSatelliteLayerAndSavesThePref() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            AtomicReference<MainActivity> ref = new AtomicReference<>();
            scenario.onActivity(ref::set);
            MainActivity activity = ref.get();
            ShadowLooper.idleMainLooper();
            assertEquals("none", activity.map.style.getLayer("satelite").getVisibility().value);

            new MenuToggleListener(activity).onButtonChecked(null, R.id.button_satellite, true);
            assertEquals("visible", activity.map.style.getLayer("satelite").getVisibility().value);
            assertTrue(activity.prefs.getBoolean("satelliteView", false));
            assertTrue(activity.map.attributionView.getText().toString().contains("Esri"));

            new MenuToggleListener(activity).onButtonChecked(null, R.id.button_map, true);
            assertEquals("none", activity.map.style.getLayer("satelite").getVisibility().value);
            assertFalse(activity.prefs.getBoolean("satelliteView", true));
        }
    }

    @Test
    public void aTapOnAnAssetSelectsIt() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = startWithAssets(scenario);
            PointF point = activity.map.mapView.getProjection().toScreenLocation(new LatLng(-33.4503, -70.6497));
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0);
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0);
            activity.map.mapBase.dispatchTouchEvent(down);
            activity.map.mapBase.dispatchTouchEvent(up);
            ShadowLooper.idleMainLooper();

            assertEquals("a2", activity.selectedAssetId);
            assertEquals("a2", activity.map.mapState.selected.id);
            // The selected asset is drawn last.
            List<String> keys = assetKeys(activity);
            assertEquals("a2", keys.get(keys.size() - 1));
        }
    }
}
