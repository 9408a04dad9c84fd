package cl.catastropoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.test.core.app.ActivityScenario;
import app.survey.CameraSensorDialog;
import device.BackCamera;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The camera of a capture, from MainActivity: CameraX bound to the back-camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BackCamera.Session.class, BackCamera.Still.class})
public class CameraCaptureTest {
    private static MainActivity start(ActivityScenario<MainActivity> scenario) {
        AtomicReference<MainActivity> ref = new AtomicReference<>();
        scenario.onActivity(ref::set);
        shadowOf(ref.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        BackCamera.install(ref.get());
        return ref.get();
    }

    /** Runs the main looper while the camera's threads work, until done (at most 20 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static void fix(MainActivity activity) {
        // The GPS is asked for one fix a second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-33.4);
        location.setLongitude(-70.6);
        location.setAccuracy(3f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A new asset's camera: opens, binds, takes a photo once a fix is in. */
    private static CameraSensorDialog photo(MainActivity activity) throws InterruptedException {
        activity.startCapture(null, "poste", false);
        CameraSensorDialog dialog = activity.cameraDialog;
        await(() -> dialog.captureLocked);
        BackCamera.showPreview(dialog.views.preview);
        fix(activity);
        dialog.views.shutterButton.performClick();
        await(() -> activity.photos.length() > 0);
        return dialog;
    }

    /** The shutter refuses while the camera starts, without GPS, and without a visit key. */
    @Test
    public void shutterRefusesWhileStartingWithoutGpsAndWithoutVisit() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.startCapture("a1", null, true);
            CameraSensorDialog dialog = activity.cameraDialog;
            dialog.views.shutterButton.performClick();
            assertEquals("La cámara todavía está iniciando; espera un segundo", dialog.failureMessage);
            await(() -> dialog.captureLocked);
            // The bind handed on the camera's active array.
            assertEquals(2592.0, dialog.activeWidth, 0);
            dialog.views.shutterButton.performClick();
            assertEquals("Esperando GPS para tomar la foto", dialog.failureMessage);
            // The visited asset a1 is not in the store: its photos have no key.
            fix(activity);
            dialog.views.shutterButton.performClick();
            assertEquals("No hay una visita activa: cierra la cámara y vuelve a empezar", dialog.failureMessage);
            assertTrue(dialog.views.shutterButton.isEnabled());
        }
    }

    /**
     * A shot writes the camera's 2592×1944 JPEG where the app asks; processing shrinks it to 2048
     * px, tags its GPS and saves the record; Listo then goes on to the location measurement and the
     * form, which queues the new asset's visit.
     */
    @Test
    public void photoIsResizedTaggedAndSavedWithItsMetadata() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            CameraSensorDialog dialog = photo(activity);
            File file = new File(activity.photos.getString(0));
            assertEquals("photos", file.getParentFile().getParentFile().getName());
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            assertEquals(2048, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
            assertEquals(-33.4, exif.getLatLong()[0], 1e-5);
            JSONObject record = (JSONObject) activity.store.recordsForVisit(activity.sessionId).get(0);
            assertEquals(file.getAbsolutePath(), record.getString("photoPath"));
            JSONObject metadata = record.getJSONObject("photoMetadata");
            assertEquals(-33.4, metadata.getDouble("gpsAtShutterLatitude"), 1e-9);
            assertEquals(2048, metadata.getInt("imageWidthPixels"));
            assertEquals(1, dialog.photoCount);
            assertEquals("Foto guardada · GPS ±3,0 m", dialog.failureMessage);
            assertTrue(dialog.views.shutterButton.isEnabled());
            // Listo: the camera closes, the new asset's location is measured, the form saves the visit.
            String visit = activity.sessionId;
            dialog.views.doneButton.performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.captureLocked);
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Medir").performClick();
            // One GPS listener for the capture: each fix is counted once.
            fix(activity);
            assertTrue(((android.widget.TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "GPS")).getText().toString().contains("1 de 10"));
            for (int i = 0; i < 9; i++) {
                fix(activity);
            }
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Guardar").performClick();
            ShadowLooper.idleMainLooper();
            JSONObject queued = ((app.survey.OutboxVisit) activity.store.queryVisits("visit_id = ?", new String[]{visit}).get(0)).json;
            assertTrue(queued.getBoolean("nuevo"));
            // The new asset keeps the type picked for it.
            assertEquals("poste", queued.getString("tipo"));
            assertEquals(2, activity.store.recordsForVisit(visit).size());
        }
    }

    /** ✕ after a photo asks; Descartar deletes the photo and its record; Listo then closes the camera and the new asset is not kept. */
    @Test
    public void discardingInTheCameraRemovesThePhotos() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            CameraSensorDialog dialog = photo(activity);
            String path = activity.photos.getString(0);
            String visit = activity.sessionId;
            dialog.views.cancelButton.performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            activity.executor.submit(() -> { }).get();
            assertFalse(new File(path).exists());
            assertTrue(activity.store.recordsForVisit(visit).isEmpty());
            assertEquals(0, dialog.photoCount);
            // The visit's photo count starts again, and the log names the new asset.
            assertEquals("Sin fotos aún", dialog.views.photoCountText.getText().toString());
            assertTrue(new String(java.nio.file.Files.readAllBytes(new File(activity.getFilesDir(), "eventos-u0.log").toPath()), "UTF-8").contains("descartada(s) de «Activo "));
            dialog.views.doneButton.performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.captureLocked);
            assertEquals(null, activity.currentAssetId);
            assertEquals(null, activity.sessionId);
        }
    }

    /** A new visit of an asset on the map: its button opens the camera; after a photo, Listo opens the form, which queues the visit. */
    @Test
    public void aNewVisitOfAnExistingAssetIsCapturedAndSaved() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            new app.survey.AssetEstimator(activity.store, () -> 1.4);
            activity.store.save(new JSONObject().put("id", "a1-r").put("assetId", "a1").put("sessionId", "a1-s")
                    .put("timestamp", 1765900000000L).put("latitude", -33.4).put("longitude", -70.6), false);
            activity.selectedAssetId = "a1";
            activity.binding.newVisitButton.performClick();
            CameraSensorDialog dialog = activity.cameraDialog;
            await(() -> dialog.captureLocked);
            BackCamera.showPreview(dialog.views.preview);
            fix(activity);
            dialog.views.shutterButton.performClick();
            await(() -> activity.photos.length() > 0);
            String visit = activity.sessionId;

            dialog.views.doneButton.performClick();
            ShadowLooper.idleMainLooper();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Guardar").performClick();
            ShadowLooper.idleMainLooper();

            app.survey.OutboxVisit queued = (app.survey.OutboxVisit) activity.store.queryVisits("visit_id = ?", new String[]{visit}).get(0);
            assertEquals("a1", queued.assetId);
            assertFalse(queued.json.getBoolean("nuevo"));
        }
    }

    /** "Nuevo activo" offers the catalogue's types; "Tomar fotos" opens the camera for the chosen type, remembered for next time. */
    @Test
    public void theTypePickerOpensTheCameraForTheChosenType() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            activity.binding.newAssetButton.performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            // Sorted as Spanish text: Árbol, Otro, Poste.
            assertEquals("Árbol", picker.getListView().getItemAtPosition(0).toString());
            picker.getListView().performItemClick(null, 1, 1);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            await(() -> activity.cameraDialog.captureLocked);

            // The type's id, not its name, goes on: the camera's photo checklist is looked up by it.
            assertTrue(activity.getStyles().containsKey(activity.captureType));
            assertEquals(activity.captureType, activity.prefs.getString("ultimoTipo", null));
            assertTrue(activity.locked);
            activity.cameraDialog.views.doneButton.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** With the lens calibration the camera lists and a phone height set, the camera aimed 30° down shows the ground distance. */
    @Test
    public void theCameraAimedDownShowsTheGroundDistance() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.prefs.edit().putFloat("phoneHeightMeters", 1.32f).apply();
            android.hardware.SensorManager sensors = (android.hardware.SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            android.hardware.Sensor rotation = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
            shadowOf(sensors).addSensor(rotation);
            activity.startCapture(null, "arbol", false);
            CameraSensorDialog dialog = activity.cameraDialog;
            await(() -> dialog.captureLocked);
            BackCamera.showPreview(dialog.views.preview);
            ShadowLooper.idleMainLooper();
            // The rotation vector of a phone upright facing north, tilted 30° down (60° about east).
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(rotation, new float[]{0.5f, 0f, 0f, 0.8660254f}).build());
            assertEquals("≈ 2,3 m", dialog.views.distanceText.getText().toString());
            dialog.views.doneButton.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A unit at its asset limit refuses a new asset, in its own dialog. */
    @Test
    public void aUnitAtItsLimitRefusesANewAsset() throws Exception {
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity activity = start(scenario);
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            activity.prefs.edit().putLong("unitMaxAssets", 10L).putLong("unitAssets", 10L).apply();
            activity.binding.newAssetButton.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tu unidad llegó a su máximo de 10 activos.") != null);
            assertEquals(null, activity.cameraDialog);
        }
    }
}
