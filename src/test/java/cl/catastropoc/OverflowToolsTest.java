/*
 * Tests the helper classes behind MainActivity's overflow tools and layers dialog by constructing
 * them directly with the activity instead of clicking through the menu. Results are read from
 * preferences, activity fields or the eventos-u0.log event file. The GNSS and UTM tests feed fixed
 * measurements and points, so the logged summaries have predictable numbers.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.location.LocationManager;
import androidx.test.core.app.ActivityScenario;
import app.capture.ErrorCallback;
import app.progress.ProgressCallback;
import app.survey.CheckChangeDispatcher;
import app.survey.GnssCallback;
import app.survey.GnssTestReport;
import app.survey.NoOpLocationListener;
import app.survey.PromptConfirmListener;
import app.survey.UtmSearchBench;
import com.google.android.material.textfield.TextInputEditText;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The overflow menu's tools and the layers dialog's switches, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OverflowToolsTest {

    /**
     * Unlike MapScreenTest, this does not load a zone; tests that need assets save them
     * themselves.
     */
    private static MainActivity start(ActivityScenario<MainActivity> scenario) {
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        ShadowLooper.idleMainLooper();
        return ref.get();
    }

    private static String events(MainActivity activity) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "eventos-u0.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aPhoneHeightOutsideTheRangeIsRefusedAndAValidOneSaved() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            TextInputEditText field = new TextInputEditText(activity);
            field.setText("2,6");
            // 2.6 is refused and no height key is written; " 1,25 " passes once its surrounding
            // spaces are trimmed, and is read as 1.25.
            new PromptConfirmListener(field, activity).onClick(null, 0);
            assertFalse(activity.getPrefs().contains("phoneHeightMeters"));
            field.setText(" 1,25 ");
            new PromptConfirmListener(field, activity).onClick(null, 0);
            assertEquals(1.25, activity.getPhoneHeightMeters(), 1e-6);
        }
    }

    @Test
    public void fusedRecordingHandsOnFedFixesAndStopsWhenTurnedOff() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            List<Location> fixes = new ArrayList<>();
            // Replacing the handler captures every fix the fused updates hand on.
            activity.fusedFixHandler = fix -> fixes.add((Location) fix);
            activity.getPrefs().edit().putBoolean("fusedRecording", true).apply();
            // startFusedLocationUpdates reads the pref, so it is set first; calling it again after
            // the pref turns false stops delivery.
            activity.startFusedLocationUpdates();
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-33.45);
            fix.setLongitude(-70.65);
            // The fix is injected through the shadow location manager and delivered on the main
            // looper.
            shadowOf(manager).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            assertEquals(1, fixes.size());
            assertEquals(-33.45, fixes.get(0).getLatitude(), 1e-9);

            activity.getPrefs().edit().putBoolean("fusedRecording", false).apply();
            activity.startFusedLocationUpdates();
            shadowOf(manager).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            // The count stays at 1 because the second simulated fix is not handed on.
            assertEquals(1, fixes.size());
        }
    }

    private static GnssMeasurement measurement(int constellation, float carrierHz, double cn0, int state, int adrState) {
        GnssMeasurement m = new GnssMeasurement();
        m.setConstellationType(constellation);
        m.setCarrierFrequencyHz(carrierHz);
        m.setCn0DbHz(cn0);
        m.setState(state);
        m.setAccumulatedDeltaRangeState(adrState);
        return m;
    }

    @Test
    public void theGnssTestReportsFedMeasurementsPerConstellationAndBand() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            UtmSearchBench bench = new UtmSearchBench(activity, new ErrorCallback(10, activity.store));
            // The raw map and Kotlin IntRef counters are shared: the callback accumulates into
            // them, and the report reads them.
            TreeMap stats = new TreeMap();
            Ref.IntRef epochs = new Ref.IntRef();
            Ref.IntRef fullBias = new Ref.IntRef();
            Ref.IntRef jumps = new Ref.IntRef();
            GnssCallback callback = new GnssCallback(stats, epochs, fullBias, jumps, bench);
            GnssClock clock = new GnssClock();
            // A nonzero full bias counts the epoch as one with full bias; the discontinuity count
            // 2 is reported as it stands.
            clock.setFullBiasNanos(-1000L);
            clock.setHardwareClockDiscontinuityCount(2);
            // Two GPS L1 measurements (constellation 1, 1575.42 MHz) with C/N0 30 and 40 give a
            // mean of 35. One of them is TOW decoded and one has valid ADR, so each rate is 50%.
            // The single Galileo E5a measurement (constellation 6, 1176.45 MHz) carries the cycle
            // slip.
            callback.onGnssMeasurementsReceived(new GnssMeasurementsEvent.Builder().setClock(clock).setMeasurements(Arrays.asList(
                    measurement(1, 1575.42e6f, 30, GnssMeasurement.STATE_TOW_DECODED, GnssMeasurement.ADR_STATE_VALID),
                    measurement(1, 1575.42e6f, 40, 0, 0),
                    measurement(6, 1176.45e6f, 35, 0, GnssMeasurement.ADR_STATE_CYCLE_SLIP))).build());
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Running the report directly writes the summary without waiting for a listening
            // period.
            new GnssTestReport(manager, callback, new NoOpLocationListener(), stats, Executors.newSingleThreadExecutor(), bench, epochs, fullBias, jumps).run();

            String log = events(activity);
            assertTrue(log, log.contains("GNSS 1 épocas · reloj con sesgo completo en 1 · discontinuidades del reloj 2"));
            assertTrue(log, log.contains("GNSS GPS L1: 2 mediciones · C/N0 medio 35 dB-Hz · código fijado 50 % · fase válida (ADR) 50 % · saltos de ciclo 0"));
            assertTrue(log, log.contains("GNSS Galileo E5a: 1 mediciones"));
            assertTrue(log, log.contains("GNSS prueba terminada"));
        }
    }

    @Test
    public void theUtmCellSearchBenchmarkReportsItsTimingsAndCandidates() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            // The only asset is at the first query point.
            new app.survey.AssetEstimator(activity.store, () -> 1.4);
            activity.store.save(new org.json.JSONObject().put("id", "r1").put("assetId", "a1").put("sessionId", "s1")
                    .put("timestamp", 1765900000000L).put("latitude", -33.45).put("longitude", -70.65), false);
            UtmSearchBench bench = new UtmSearchBench(activity, new ErrorCallback(10, activity.store));
            // The second point is 0.01° south of the asset, about 1.1 km away, far outside the 15
            // m radius.
            List<Pair<Double, Double>> points = Arrays.asList(new Pair<>(-33.45, -70.65), new Pair<>(-33.46, -70.65));
            bench.benchmark(new ArrayList<>(points), new ProgressCallback(2, activity.store, bench));
            String log = events(activity);
            // One asset within 15 m of the first point, none near the second: 0.5 on average.
            assertTrue(log, log.contains("PRUEBA búsqueda por celdas UTM de 10 m (SQLite) (radio 15 m, 2 búsquedas): mediana "));
            assertTrue(log, log.contains(" candidatos en promedio"));
            // Averaging one candidate and zero candidates gives 0.5, logged with a decimal comma.
            assertTrue(log, log.contains("· 0,5 candidatos en promedio"));
        }
    }

    @Test
    public void theGpsLayerSwitchHidesTheGpsPointOnTheMap() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            // Turning the GPS layer switch off disables the compass and hides the GPS point;
            // turning it back on shows the point again.
            new CheckChangeDispatcher(activity, 1).onCheckedChanged(new android.widget.Switch(activity), false);
            assertFalse(activity.compassEnabled);
            assertFalse(activity.map.showGps);
            new CheckChangeDispatcher(activity, 1).onCheckedChanged(new android.widget.Switch(activity), true);
            assertTrue(activity.map.showGps);
        }
    }
}
