/*
 * Drives MainActivity's location-measure sheet, visit form and pending-visit dialogs by clicking
 * views found by their text. GPS fixes are fed through the shadow LocationManager, and each test
 * then checks what the activity's store holds. start grants fine location and captures the
 * activity. fix advances the main looper one second, sends a fix and drains the looper. find and
 * sheetRoot locate views in the latest dialog's window. Each test owns its scenario in
 * try-with-resources so the activity is closed at the end; the last test launches two in turn to
 * see what survives a restart.
 */
package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ActivityScenario;
import app.survey.ActivityCallTask;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The GPS measurement of an asset's location, from MainActivity, with fixes fed to the GPS. */
@RunWith(RobolectricTestRunner.class)
public class CaptureMeasureTest {
    /**
     * Grants fine location to the application and then takes the live instance out of onActivity
     * through the AtomicReference, since onActivity hands the activity to a callback instead of
     * returning it.
     */
    private MainActivity start(ActivityScenario<MainActivity> scenario) {
        shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        // The asset summaries come from the estimator that the start sets up.
        new app.survey.AssetEstimator(ref.get().store, () -> 1.4);
        return ref.get();
    }

    /**
     * Sends one simulated GPS fix at longitude -70.6 with the given latitude and accuracy in
     * metres; callers vary only those two to steer how the run counts and compares fixes.
     */
    private static void fix(MainActivity activity, double lat, float accuracy) {
        // The GPS is asked for one fix a second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(-70.6);
        location.setAccuracy(accuracy);
        // Both timestamps are read after the one-second advance, so each fix carries the moved
        // clock rather than the previous fix's time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
        // Drains the main looper so the listener work queued by simulateLocation has run before
        // the caller reads the sheet or the store.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, pre-order search: a view is tested before its children, and children are tested
     * in index order, so the first match in layout order wins; returns null if nothing matches.
     * The test is startsWith, so a prefix such as GPS matches a status line whatever follows, and
     * buttons match too because they are TextViews.
     */
    private static TextView find(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the most recent dialog on every call, so after one sheet replaces another the caller
     * must call it again rather than keep an older root, as the first test does before reading the
     * form.
     */
    private static View sheetRoot() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        return sheet.getWindow().getDecorView();
    }

    /**
     * A new asset's measurement: a 8 m fix is not counted; it ends once 10 fixes of 5 m or better
     * are in and the last two agree, with the last 10 of them; then the visit form saves the visit.
     */
    @Test
    public void newAssetMeasurementKeepsTheLastTenAccurateFixesAndTheFormSavesTheVisit() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.sessionId = "v1";
            activity.showLocationMeasure("a1", true, new ActivityCallTask(activity, "a1", 0), new ActivityCallTask(activity, "a1", 1));
            ShadowLooper.idleMainLooper();
            // The run begins with the Medir click; every fix below is sent after it.
            find(sheetRoot(), "Medir").performClick();
            fix(activity, -33.4, 8f);
            TextView status = find(sheetRoot(), "GPS");
            assertTrue(status.getText().toString().contains("0 de 10"));
            // Nine 3 m fixes at the same point bring the accurate count to nine; the next one
            // makes ten.
            for (int i = 0; i < 9; i++) {
                fix(activity, -33.4, 3f);
            }
            // The 10th accurate fix lies about 55 m away from the 9th: the check fails.
            fix(activity, -33.4005, 3f);
            // No record yet: ten accurate fixes are in, but the last two lie apart, so the run
            // goes on.
            assertTrue(activity.store.recordsForVisit("v1").isEmpty());
            // An eleventh accurate fix at the same spot as the tenth makes the last two agree and
            // ends the run.
            fix(activity, -33.4005, 3f);
            List records = activity.store.recordsForVisit("v1");
            assertEquals(1, records.size());
            JSONObject record = (JSONObject) records.get(0);
            assertEquals("ubicacion", record.getString("kind"));
            // Eleven accurate fixes arrived but only the last ten are kept, so the first fix at
            // -33.4 drops out.
            assertEquals(10, record.getInt("gpsReadingCount"));
            // Worked mean: eight fixes at -33.4 and two at -33.4005 give (8 × -33.4 + 2 ×
            // -33.4005) / 10 = -33.4001, which is -33.4 minus 0.0005 × 2 / 10.
            assertEquals(-33.4 - 0.0005 * 2 / 10, record.getDouble("meanGpsLatitude"), 1e-9);

            // The form of the new asset opened next; Guardar queues the visit.
            View form = sheetRoot();
            // The title joins the asset label and the photo count; no photo was taken, so it reads
            // 0 fotos.
            assertEquals("Activo nuevo · 0 fotos", find(form, "Activo nuevo").getText().toString());
            find(form, "Guardar").performClick();
            ShadowLooper.idleMainLooper();
            // The visit is looked up by visit_id, which is the session id v1 set on the activity.
            List visits = activity.store.queryVisits("visit_id = ?", new String[]{"v1"});
            assertEquals(1, visits.size());
            // After Guardar, pendingRecords for a1 returns null, so no pending record is left for
            // the asset.
            assertNull(activity.store.pendingRecords("a1"));
        }
    }

    /** Without fixes good enough, after 30 s the step offers "Usar igual" with the fixes so far. */
    @Test
    public void timeoutOffersUsingTheFixesSoFar() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.sessionId = "v2";
            // Called with false and no follow-up tasks, so this run is checked only through the
            // record it stores.
            activity.showLocationMeasure("a2", false, null, null);
            ShadowLooper.idleMainLooper();
            find(sheetRoot(), "Medir").performClick();
            fix(activity, -33.4, 7f);
            TextView use = find(sheetRoot(), "Usar igual");
            // Before the wait the button is already in the sheet but GONE.
            assertEquals(View.GONE, use.getVisibility());
            // Thirty seconds of looper time with no further fix is what brings the button up.
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, use.getVisibility());
            use.performClick();
            JSONObject record = (JSONObject) activity.store.recordsForVisit("v2").get(0);
            // The record holds just the single 7 m fix: a count of 1 and a mean accuracy of
            // exactly 7.0.
            assertEquals(1, record.getInt("gpsReadingCount"));
            assertEquals(7.0, record.getDouble("meanGpsAccuracyMeters"), 1e-6);
        }
    }

    /** A new asset left with a pending photo record is offered at the pending-visit dialog; Descartar drops it all. */
    @Test
    public void discardingAPendingNewAssetRemovesItsPhotoRecordsAndTheAsset() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            // A real file under filesDir lets the test check that the discard deletes the photo on
            // disk, not just the record that names it.
            java.io.File photo = new java.io.File(activity.getFilesDir(), "photos/20260101/p1.jpg");
            photo.getParentFile().mkdirs();
            photo.createNewFile();
            // The record names the file through photoPath and uses a3 as both id and assetId; the
            // second argument is true, as for the other unsaved assets in these tests.
            activity.store.save(new JSONObject().put("id", "a3").put("assetId", "a3").put("sessionId", "v3").put("timestamp", 1L)
                    .put("latitude", -33.4).put("longitude", -70.6).put("photoPath", photo.getAbsolutePath()), true);
            activity.showPendingVisitDialog();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(find(dialog.getWindow().getDecorView(), "Activo sin guardar") != null);
            // The dialog's negative button is the one that discards.
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Waits for an empty task on the activity's executor, so that when the executor runs
            // tasks in order, the work the discard handed to it is finished before the store and
            // the file are checked.
            activity.executor.submit(() -> { }).get();
            assertNull(activity.store.pendingRecords("a3"));
            assertNull(activity.store.findAsset("a3"));
            // The file created above is gone, so the discard removed the photo from disk as well.
            assertFalse(photo.exists());
        }
    }

    /** The form opens expanded; its "Descartar" asks first, then drops the new asset's unsaved visit and closes the form. */
    @Test
    public void theFormsDiscardAsksThenDropsTheVisit() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.store.save(new JSONObject().put("id", "a7").put("assetId", "a7").put("sessionId", "v7").put("timestamp", 1L)
                    .put("latitude", -33.4).put("longitude", -70.6), true);
            // The form is opened directly for a7, with no measurement step before it.
            activity.showVisitDialog("a7");
            ShadowLooper.idleMainLooper();
            com.google.android.material.bottomsheet.BottomSheetDialog form = (com.google.android.material.bottomsheet.BottomSheetDialog) ShadowDialog.getLatestDialog();
            assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, form.getBehavior().getState());
            find(sheetRoot(), "Descartar").performClick();
            androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The first click only brings up the confirmation; nothing is dropped until its
            // positive button is clicked.
            assertTrue(find(confirm.getWindow().getDecorView(), "¿Descartar este activo?") != null);
            confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Confirming closes the form too, and both the pending records and the asset row for
            // a7 are gone.
            assertFalse(form.isShowing());
            assertNull(activity.store.pendingRecords("a7"));
            assertNull(activity.store.findAsset("a7"));
        }
    }

    /**
     * The location check of an existing asset (onDone = VisitSaveTask): the measured record makes
     * a visit; the form of an asset the server reported missing asks first, and "Sí" marks it back.
     */
    @Test
    public void locationCheckQueuesAVisitAndAMissingAssetIsAskedAboutBeforeSaving() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.sessionId = "v4";
            // The save task is passed as onDone, carrying session v4, asset a4 and the 5L value
            // that later shows up as the visit's inicio.
            activity.showLocationMeasure("a4", false, null, new app.survey.VisitSaveTask(activity, "v4", "a4", 5L));
            ShadowLooper.idleMainLooper();
            find(sheetRoot(), "Medir").performClick();
            fix(activity, -33.4, 9f);
            // Only one 9 m fix arrives, so the run reaches its 30 s timeout instead of finishing
            // on its own.
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
            find(sheetRoot(), "Usar igual").performClick();
            app.survey.OutboxVisit visit = (app.survey.OutboxVisit) activity.store.queryVisits("visit_id = ?", new String[]{"v4"}).get(0);
            // The visit comes from VisitSaveTask: its nuevo flag is false and its inicio is the 5L
            // given to the task.
            assertFalse(visit.json.getBoolean("nuevo"));
            assertEquals(5L, visit.json.getLong("inicio"));

            activity.sessionId = "v5";
            // A fresh record for a4 in session v5 gives the form something to save.
            activity.store.save(new JSONObject().put("id", "a4").put("assetId", "a4").put("sessionId", "v5").put("timestamp", 6L), true);
            // A deletion_requests row in state desaparecido is what makes a4 count as reported
            // missing for the form.
            activity.store.getDb().execSQL("INSERT INTO deletion_requests (asset_id, created, state) VALUES (?, 1, 'desaparecido')", new Object[]{"a4"});
            // A catalogue with a single type, otro, that lists no photos, so the question has a
            // type to name.
            activity.catalogue = maps.MapUtils.parseCatalog("{\"version\": 1, \"estados\": {}, \"tipos\": [{\"id\": \"otro\", \"nombre\": \"Otro\", \"fotos\": []}]}");
            activity.showVisitDialog("a4");
            // For a missing asset, Guardar does not save at once; it opens a question whose text
            // starts with Tipo: .
            find(sheetRoot(), "Guardar").performClick();
            androidx.appcompat.app.AlertDialog question = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(find(question.getWindow().getDecorView(), "Tipo: ") != null);
            question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // After Sí, the visit for v5 is queued with reinstalado true.
            ShadowLooper.idleMainLooper();
            visit = (app.survey.OutboxVisit) activity.store.queryVisits("visit_id = ?", new String[]{"v5"}).get(0);
            assertTrue(visit.json.getBoolean("reinstalado"));
        }
    }

    /** Back while measuring resets the run; back again leaves the step with the asset selected and nothing stored. */
    @Test
    public void backResetsTheRunThenLeavesTheStep() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.sessionId = "v6";
            activity.showLocationMeasure("a6", true, new ActivityCallTask(activity, "a6", 0), new ActivityCallTask(activity, "a6", 1));
            ShadowLooper.idleMainLooper();
            com.google.android.material.bottomsheet.BottomSheetDialog sheet = (com.google.android.material.bottomsheet.BottomSheetDialog) ShadowDialog.getLatestDialog();
            TextView measure = find(sheetRoot(), "Medir");
            measure.performClick();
            fix(activity, -33.4, 3f);
            // The first back press, during a run with one fix, resets the run instead of closing
            // the sheet.
            sheet.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(measure.isEnabled());
            assertEquals("Medir", measure.getText().toString());
            // With no run in progress, the second back press closes the sheet.
            sheet.getOnBackPressedDispatcher().onBackPressed();
            assertFalse(sheet.isShowing());
            assertEquals("a6", activity.selectedAssetId);
            // The single fix never completed a run, so nothing was stored for v6.
            assertTrue(activity.store.recordsForVisit("v6").isEmpty());
        }
    }

    /** The capture in progress is kept in the store and read back after a restart. */
    @Test
    public void captureDraftIsReadBackAfterARestart() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.sessionId = "v7";
            // The capture in progress is set directly on the activity's fields, then saveState
            // writes it to the store.
            activity.currentAssetId = "a7";
            activity.activeAssetName = "Activo nuevo";
            activity.photos.put("/p.jpg");
            activity.saveState();
        }
        // Closing the first scenario destroyed that activity; this launch builds a new one on the
        // same app data within the test.
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            // readRecords takes a Kotlin function returning Unit, so the Java lambda ignores its
            // text and returns Unit.INSTANCE; the Draft it gives back holds the saved session,
            // asset and photo list.
            app.survey.Draft draft = start(scenario).store.readRecords(text -> kotlin.Unit.INSTANCE);
            assertEquals("v7", draft.activeId);
            assertEquals("a7", draft.activeAssetId);
            assertEquals("/p.jpg", draft.photos.getString(0));
        }
    }
}
