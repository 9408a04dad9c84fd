/*
 * Click handler shared by the camera dialog's buttons, with the action chosen by mode. The shutter
 * path checks readiness, GPS and an active visit in that order, and reports each failure through
 * onPhotoFailed. It then snapshots the location, pressure, calibrated target and orientation at
 * the moment of the press. Those values go into a StartProcessingAction that runs after
 * ImageCapture has written the JPEG. The last mode opens the photo viewer on the dialog's pending
 * photo.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.location.Location;
import android.os.SystemClock;
import android.view.View;

import app.binding.DialogCameraBinding;
import app.status.CaptureStatusSink;
import app.support.ImageSavedCallback;

import cl.catastropoc.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import androidx.camera.core.ImageCapture;

/**
 * Mode 0 confirms a discard, 1 dismisses the dialog, 2 takes a photo, and any other value opens
 * the viewer.
 */
public final class CameraButtonListener implements View.OnClickListener {
    public final int mode;
    public final CameraSensorDialog owner;

    public CameraButtonListener(CameraSensorDialog cameraSensorDialog, int i) {
        this.mode = i;
        this.owner = cameraSensorDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.confirmDiscard();
                return;
            case 1:
                this.owner.dismissDialog();
                return;
            case 2:
                // Without a view binding the click is ignored, because the shutter and flash views
                // come from it.
                CameraSensorDialog cameraSensorDialog = this.owner;
                DialogCameraBinding cameraBinding = cameraSensorDialog.views;
                if (cameraBinding != null) {
                    // captureLocked must be true before a shot; while it is false the user is told
                    // the camera is still starting.
                    if (!cameraSensorDialog.captureLocked) {
                        cameraSensorDialog.onPhotoFailed("La cámara todavía está iniciando; espera un segundo");
                    } else {
                        MainActivity mainActivity = cameraSensorDialog.mainActivity;
                        Location location = mainActivity.lastLocation;
                        if (location == null) {
                            cameraSensorDialog.onPhotoFailed("Esperando GPS para tomar la foto");
                        } else {
                            // Copies the fix so later updates to lastLocation cannot change the
                            // position tied to this photo.
                            Location location2 = new Location(location);
                            Location liveLocation;
                            // While a capture is pending and a fix exists, the key comes from the
                            // live GPS position; otherwise the activity's currentFilter is used.
                            // If both are missing there is no visit to attach the photo to.
                            GeoPoint liveKeyFilter = (mainActivity.capturePending && (liveLocation = mainActivity.lastLocation) != null) ? new GeoPoint(liveLocation.getLatitude(), liveLocation.getLongitude()) : mainActivity.currentFilter;
                            if (liveKeyFilter == null) {
                                cameraSensorDialog.onPhotoFailed("No hay una visita activa: cierra la cámara y vuelve a empezar");
                            } else {
                                // A new GeoPoint with the same coordinates is handed on, so the
                                // capture does not hold the activity's own filter instance.
                                GeoPoint expectedFilter = new GeoPoint(liveKeyFilter.latitude, liveKeyFilter.longitude);
                                mainActivity.saveMessage("foto solicitada");
                                View materialButton = cameraBinding.shutterButton;
                                materialButton.performHapticFeedback(16);
                                View view2 = cameraBinding.flashView;
                                // Cancelling first lets repeated taps restart the flash at 0.7
                                // alpha; it then fades to 0 over 220 ms.
                                view2.animate().cancel();
                                view2.setAlpha(0.7f);
                                view2.animate().alpha(0.0f).setDuration(220L).start();
                                // The wall-clock time is recorded for the photo. Ages are measured
                                // against elapsedRealtimeNanos, so the stored sensor timestamps
                                // are treated as being on that clock.
                                long jCurrentTimeMillis = System.currentTimeMillis();
                                long jElapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Float f = cameraSensorDialog.pressure;
                                Double dValueOf = f != null ? Double.valueOf(f.floatValue()) : null;
                                long j = cameraSensorDialog.pressureTimestamp;
                                Double dValueOf2;
                                // A timestamp of 0 or less means there was no reading, which gives
                                // a null age. Otherwise the age is in seconds and clamped at 0.
                                // For example, a reading taken 1.5e9 ns earlier gives 1.5.
                                if (j > 0) {
                                    double pressureAge = (jElapsedRealtimeNanos - j) / 1.0E9d;
                                    dValueOf2 = pressureAge < 0.0d ? 0.0d : pressureAge;
                                } else {
                                    dValueOf2 = null;
                                }
                                // Computed at the press rather than in the async callback, so the
                                // target matches the pose at the shutter.
                                Pair calibratedTarget = cameraSensorDialog.computeCalibratedTarget();
                                Double dValueOf3 = cameraSensorDialog.headingDegrees;
                                Double dValueOf4 = cameraSensorDialog.trueHeading;
                                Double dValueOf5 = cameraSensorDialog.elevation;
                                int i = cameraSensorDialog.compassAccuracy;
                                long j2 = cameraSensorDialog.orientationTimestamp;
                                Double dValueOf6;
                                // Orientation age uses the same rules as the pressure age: null
                                // without a reading, otherwise seconds clamped at 0.
                                if (j2 > 0) {
                                    double orientationAge = (jElapsedRealtimeNanos - j2) / 1.0E9d;
                                    dValueOf6 = orientationAge < 0.0d ? 0.0d : orientationAge;
                                } else {
                                    dValueOf6 = null;
                                }
                                HeadingSample shutterOrientation = new HeadingSample(dValueOf3, dValueOf4, dValueOf5, i, dValueOf6);
                                long jElapsedRealtimeNanos2 = SystemClock.elapsedRealtimeNanos();
                                Location location3 = location2;
                                // Fix age in seconds from a fresh clock read; it is clamped at 0
                                // in case the fix carries a later timestamp.
                                double dElapsedRealtimeNanos = (jElapsedRealtimeNanos2 - location3.getElapsedRealtimeNanos()) / 1.0E9d;
                                if (dElapsedRealtimeNanos < 0.0d) {
                                    dElapsedRealtimeNanos = 0.0d;
                                }
                                // Photos go under filesDir/photos/yyyyMMdd. Locale.US keeps the
                                // folder digits ASCII on any device locale. mkdirs does nothing
                                // when the folder already exists.
                                File file = new File(new File(cameraSensorDialog.context.getFilesDir(), "photos"), new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
                                file.mkdirs();
                                // A random UUID name keeps photos taken on the same day from
                                // overwriting one another.
                                File file2 = new File(file, UUID.randomUUID() + ".jpg");
                                // Disabled to block a second capture while this one is in flight.
                                materialButton.setEnabled(false);
                                StartProcessingAction startProcessingAction = new StartProcessingAction(cameraSensorDialog, file2, location3, jCurrentTimeMillis, dElapsedRealtimeNanos, calibratedTarget, shutterOrientation, dValueOf, j, dValueOf2, expectedFilter);
                                // Sink that reports capture errors back to this dialog.
                                CaptureStatusSink sink = new CaptureStatusSink(2, cameraSensorDialog);
                                CameraHolder holder = cameraSensorDialog.cameraController;
                                ImageCapture imageCapture = holder.imageCapture;
                                // If no ImageCapture is bound, the error goes through the sink and
                                // no picture is taken.
                                if (imageCapture == null) {
                                    sink.reportError(3, "la cámara no está lista");
                                } else {
                                    // The JPEG is written straight to file2. Callbacks run on the
                                    // activity's main executor, so StartProcessingAction and the
                                    // sink can touch views.
                                    imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(file2).build(), holder.activity.getMainExecutor(), new ImageSavedCallback(startProcessingAction, sink, 2, false));
                                }
                            }
                        }
                    }
                }
                return;
            default:
                CameraSensorDialog cameraSensorDialog2 = this.owner;
                String str2 = cameraSensorDialog2.pendingPhotoId;
                // Nothing happens when no photo is pending.
                if (str2 != null) {
                    MainActivity mainActivity2 = cameraSensorDialog2.mainActivity;
                    RecordStore assetStore = mainActivity2.store;
                    String strAssetIdForPhoto = assetStore.assetIdForPhoto(str2);
                    // For a photo that belongs to an asset, the viewer gets all of that asset's
                    // photo paths in reverse order; otherwise it gets a one-item list. For
                    // example, [a, b, c] becomes [c, b, a].
                    List listA = strAssetIdForPhoto != null ? CollectionsKt.asReversed(mainActivity2.store.listPhotoPaths(strAssetIdForPhoto)) : CollectionsKt.listOf(str2);
                    // Index of the pending photo in the list, falling back to 0 if it is absent;
                    // with [c, b, a] and b pending the viewer starts at 1.
                    int iIndexOf = listA.indexOf(str2);
                    mainActivity2.loadPhotoTimes(listA, iIndexOf >= 0 ? iIndexOf : 0, strAssetIdForPhoto != null ? mainActivity2.describeTree(strAssetIdForPhoto) : null);
                    return;
                }
                return;
        }
    }
}
