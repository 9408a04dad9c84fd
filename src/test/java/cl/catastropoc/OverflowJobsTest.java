package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupMenu;
import androidx.test.core.app.ActivityScenario;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** The overflow menu's jobs, from MainActivity's menu button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OverflowJobsTest {

    private static PopupMenu openMenu(MainActivity activity) {
        // Each click builds a new popup, so its titles reflect the activity's current state.
        activity.binding.menuButton.performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int id) {
        // Invoking the listener skips the popup's own UI; idling then runs whatever the item
        // posted.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theServerLineCountsUnsentVisitsOrSaysNotConfigured() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // With no server URL saved, item 8 reports that the server is not configured.
            assertEquals("Servidor (sin configurar)", openMenu(activity).getMenu().findItem(8).getTitle().toString());
            // apply() updates the in-memory prefs at once, so the next menu opening sees the URL
            // and token.
            activity.prefs.edit().putString("serverUrl", "http://127.0.0.1:1").putString("token", "t").apply();
            // Both new visits count as unsent; v2 also gets an error text, which the title counts
            // separately as "1 con error".
            activity.store.insertVisit("v1", "a1", new JSONObject());
            activity.store.insertVisit("v2", "a2", new JSONObject());
            activity.store.updateVisitState("v2", "pendiente", "sin red");
            assertEquals("Servidor · 2 visitas por enviar (1 con error)", openMenu(activity).getMenu().findItem(8).getTitle().toString());
        }
    }

    @Test
    public void changeUnitCountsOtherUnitsAndAsksForANewLogin() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            activity.prefs.edit().putString("userEmail", "ana@ejemplo.cl").putString("unitName", "Santiago").apply();
            // A visit in a store opened with 7L counts toward the "en otras" total, beside the
            // current unit's own count.
            new RecordStore(activity, 7L).insertVisit("v9", "a9", new JSONObject());
            PopupMenu menu = openMenu(activity);
            assertEquals("Cambiar unidad (ahora: Santiago) · 1 por enviar en otras", menu.getMenu().findItem(9).getTitle().toString());
            // Choosing item 9 clears the signed-in email and shows the login panel again.
            choose(menu, 9);
            assertEquals("", activity.getUserEmail());
            assertEquals(View.VISIBLE, activity.binding.loginPanel.getVisibility());
        }
    }

    @Test
    public void theValidationModeItemTogglesTheMode() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // Item 76 flips validation mode and shows a message listing the tools it enables.
            choose(openMenu(activity), 76);
            assertTrue(activity.isValidationMode());
            assertEquals("Modo validación activado: retículo, triangulación y distancia + rumbo", MapJobsTest.message(activity));
            PopupMenu menu = openMenu(activity);
            // On reopening, the item is checked while the mode is on; choosing it again turns the
            // mode off.
            assertTrue(menu.getMenu().findItem(76).isChecked());
            choose(menu, 76);
            assertFalse(activity.isValidationMode());
        }
    }

    @Test
    public void theGpsInfoDialogShowsTheFixAndCentresTheMap() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            Location fix = new Location("gps");
            fix.setLatitude(-33.4412345);
            fix.setLongitude(-70.6112345);
            fix.setAccuracy(3.5f);
            // The fix is stamped with the current elapsed realtime, so it reads as fresh.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            activity.lastLocation = fix;
            activity.binding.gpsInfoButton.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            StringBuilder text = new StringBuilder();
            // A null target text makes the search only gather the dialog's texts into the builder.
            MapJobsTest.viewWithText(null, text);
            assertTrue(text.toString(), text.toString().contains("Posición GPS"));
            assertTrue(text.toString(), text.toString().contains("Coordenadas: -33.4412345, -70.6112345"));
            // The accuracy is formatted with a decimal comma, so 3.5 shows as "3,5".
            assertTrue(text.toString(), text.toString().contains("Precisión informada: ±3,5 m"));
            // The positive button centres the map on the fix; idling applies the move.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(-33.4412345, activity.map.getCenter().latitude, 1e-6);
        }
    }

    @Test
    public void startingANewRoundStoresItAndShowsItInTheMenu() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            PopupMenu menu = openMenu(activity);
            // With no round in progress, item 11 offers to start one.
            assertEquals("Iniciar pasada (colores en el mapa)", menu.getMenu().findItem(11).getTitle().toString());
            choose(menu, 11);
            StringBuilder text = new StringBuilder();
            View start = MapJobsTest.viewWithText("Iniciar nueva pasada", text);
            assertTrue(text.toString(), text.toString().contains("Ninguna en curso."));
            // The start button creates a round with a generated name beginning "Pasada ", which
            // the menu title then shows.
            start.performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(activity.store.currentRound());
            String name = activity.store.currentRound().name;
            assertTrue(name, name.startsWith("Pasada "));
            assertEquals("Pasada: " + name, openMenu(activity).getMenu().findItem(11).getTitle().toString());
        }
    }

    private static String dialogText() {
        // Gathers every text the latest dialog shows, for contains checks and failure messages.
        StringBuilder text = new StringBuilder();
        MapJobsTest.viewWithText(null, text);
        return text.toString();
    }

    @Test
    public void allPhotosListsThePhotosOfEveryAsset() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            choose(openMenu(activity), 3);
            // With no photos stored, item 3 gives only a message and no dialog.
            assertEquals("No hay fotos", MapJobsTest.message(activity));
            for (String asset : new String[] {"a1", "a2"}) {
                java.io.File file = new java.io.File(activity.getFilesDir(), asset + ".jpg");
                // An empty file is enough: each record needs only a photo path that exists.
                file.createNewFile();
                // These records have no coordinates; the photo list does not depend on location.
                activity.store.save(new JSONObject().put("id", asset).put("assetId", asset).put("sessionId", asset)
                        .put("timestamp", 1765900000000L).put("photoPath", file.getPath()), false);
            }
            choose(openMenu(activity), 3);
            assertTrue(dialogText(), dialogText().contains("Todas las fotos"));
            // One photo per asset gives the total of 2.
            assertTrue(dialogText(), dialogText().contains("2 fotos"));
        }
    }

    @Test
    public void pickingAnAssetFromTheListSelectsIt() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // The record is saved and the zone loaded so a1 is on the map before the list opens.
            new app.survey.AssetEstimator(activity.store, () -> 1.4);
            activity.store.save(new JSONObject().put("id", "r1").put("assetId", "a1").put("sessionId", "s1").put("timestamp", 1765900000000L)
                    .put("latitude", -33.45).put("longitude", -70.65), false);
            activity.loadVisibleZone();
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            choose(openMenu(activity), 6);
            // The list row is found by the asset's description and clicked like a user pick.
            MapJobsTest.viewWithText(activity.describeTree("a1"), new StringBuilder()).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("a1", activity.selectedAssetId);
        }
    }

    @Test
    public void thePhoneHeightDialogSavesAValidHeight() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // Item 5 opens the phone height dialog with a text field.
            choose(openMenu(activity), 5);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            java.util.List<View> views = new java.util.ArrayList<>();
            MapJobsTest.find(dialog.getWindow().getDecorView(), View.NO_ID, views);
            for (View view : views) {
                if (view instanceof android.widget.EditText) {
                    ((android.widget.EditText) view).setText("1,6");
                }
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1.6, activity.getPhoneHeightMeters(), 1e-6);
            // The menu title then shows the height with two decimals, "1,60 m".
            assertTrue(openMenu(activity).getMenu().findItem(5).getTitle().toString().contains("1,60 m"));
        }
    }

    @Test
    public void theValidationSummaryItemShowsTheSummary() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            choose(openMenu(activity), 4);
            // The message appears at once, and the summary is computed on the executor.
            assertEquals("Calculando el resumen…", MapJobsTest.message(activity));
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            // After the executor's work and the main looper, the summary dialog is showing.
            assertTrue(dialogText(), dialogText().contains("Resumen de validación"));
        }
    }

    @Test
    public void theTopographicReferenceItemAsksForTheCoordinates() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            // Item 75 opens a dialog asking for topographic coordinates.
            choose(openMenu(activity), 75);
            assertTrue(dialogText(), dialogText().contains("Referencia topográfica"));
        }
    }

    @Test
    public void theFusedItemTogglesRecording() {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            choose(openMenu(activity), 77);
            // Item 77 toggles the fused recording pref and confirms with a message; a second
            // choice sets it back to false.
            assertTrue(activity.prefs.getBoolean("fusedRecording", false));
            assertEquals("Ubicación fusionada: se graba junto al GPS para compararlas", MapJobsTest.message(activity));
            choose(openMenu(activity), 77);
            assertFalse(activity.prefs.getBoolean("fusedRecording", true));
        }
    }

    @Test
    public void theGnssTestItemReportsAfterAMinute() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            choose(openMenu(activity), 78);
            // Idling 61 s of looper time runs past the 60 s listening window, so the finishing
            // report is logged.
            ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
            // Events go to eventos-u0.log in the app's files directory, read here as UTF-8.
            String log = new String(java.nio.file.Files.readAllBytes(new java.io.File(activity.getFilesDir(), "eventos-u0.log").toPath()), "UTF-8");
            assertTrue(log, log.contains("GNSS escuchando mediciones en bruto durante 60 s"));
            assertTrue(log, log.contains("GNSS prueba terminada"));
        }
    }

    @Test
    public void theSearchBenchmarkItemLogsItsReport() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = MapJobsTest.start(scenario);
            choose(openMenu(activity), 79);
            // The benchmark runs on the executor, so waiting on it is enough before the log is
            // read; no main-looper step is needed.
            activity.executor.submit(() -> { }).get();
            String log = new String(java.nio.file.Files.readAllBytes(new java.io.File(activity.getFilesDir(), "eventos-u0.log").toPath()), "UTF-8");
            assertTrue(log, log.contains("PRUEBA terminada"));
        }
    }
}
