/*
 * Robolectric tests of what MainActivity does at launch. Data is prepared before the activity
 * starts, either through a RecordStore for unit 0 or as a legacy records file, and the activity's
 * start-up reads it. Each test waits on an empty task submitted to the activity's executor and
 * then idles the main looper. This lets the start-up work and the results it posts to the main
 * thread finish before any assertion.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupRestoreTest {
    /** The draft saved by an interrupted capture and the remote assets come back at start. */
    @Test
    public void startRestoresTheDraftAndShowsRemoteAssets() throws Exception {
        // The tests rely on the launched activity opening this same unit-0 database.
        RecordStore store = new RecordStore(ApplicationProvider.getApplicationContext(), 0L);
        store.putMeta("draft", new JSONObject().put("activeId", "v1").put("activeAssetId", "a1")
                .put("samples", new JSONArray().put(new JSONObject().put("latitude", -33.45)))
                .put("photos", new JSONArray().put("/fotos/1.jpg")).toString());
        // One remote asset, r1, is stored so that start-up can place a marker for it.
        store.storeRemoteAssets(Collections.singletonList(new JSONObject().put("id", "r1").put("bloque", "b1").put("lat", -33.44).put("lon", -70.65)));
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            AtomicReference<MainActivity> ref = new AtomicReference<>();
            scenario.onActivity(ref::set);
            MainActivity activity = ref.get();
            // get blocks until the empty task has run on the executor.
            activity.executor.submit(() -> { }).get();
            // Results posted back to the main thread are applied only when the looper is idled.
            ShadowLooper.idleMainLooper();

            assertTrue(activity.draftLoaded);
            assertEquals("v1", activity.sessionId);
            assertEquals("a1", activity.currentAssetId);
            // The draft's single sample and single photo come back as they were stored.
            assertEquals(1, activity.samples.length());
            assertEquals("/fotos/1.jpg", activity.photos.getString(0));
            assertTrue(activity.assetMarkers.containsKey("r1"));
            assertEquals(3, activity.getStyles().size());
        }
    }

    /** A visit left unsaved is offered at start; "Retomar" makes it the capture again and opens its form. */
    @Test
    public void anUnsavedVisitIsOfferedAtStartAndResumed() throws Exception {
        RecordStore store = new RecordStore(ApplicationProvider.getApplicationContext(), 0L);
        // Constructed before saving, as in RecordStoreTest, where the estimator's construction
        // with the store is what gives save an asset summary.
        new app.survey.AssetEstimator(store, () -> 1.4);
        // This saved record, for asset a9 in session v9, is what start-up offers as an unsaved
        // visit.
        store.save(new JSONObject().put("id", "p1").put("assetId", "a9").put("sessionId", "v9").put("timestamp", 1L).put("kind", "ubicacion")
                .put("latitude", -33.4).put("longitude", -70.6), true);
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            AtomicReference<MainActivity> ref = new AtomicReference<>();
            scenario.onActivity(ref::set);
            ref.get().executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();

            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // The click's handler work runs on the main looper, so the looper is idled before
            // checking.
            ShadowLooper.idleMainLooper();
            assertEquals("a9", ref.get().currentAssetId);
            assertEquals("v9", ref.get().sessionId);
            // The visit's form opens as a bottom sheet, which becomes the latest dialog after the
            // click.
            assertTrue(ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
        }
    }

    /** The first start after an update migrates the old records file and says so on the main screen. */
    @Test
    public void theFirstStartAfterAnUpdateShowsTheMigrationText() throws Exception {
        // An empty JSON array in the old records file is enough to trigger the migration at start.
        java.nio.file.Files.write(new java.io.File(ApplicationProvider.getApplicationContext().getFilesDir(), "records.json").toPath(), "[]".getBytes());
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            AtomicReference<MainActivity> ref = new AtomicReference<>();
            scenario.onActivity(ref::set);
            ref.get().executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();

            assertEquals("Migrando registros antiguos…", ref.get().binding.titleView.getText().toString());
        }
    }
}
