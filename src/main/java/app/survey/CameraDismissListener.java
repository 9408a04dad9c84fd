/*
 * Tears down the camera and sensor dialog when it is dismissed, then decides what the main
 * activity shows next for the asset that was being photographed. The listener works directly on
 * the shared fields of its CameraSensorDialog and of that dialog's MainActivity. It stops sensor
 * updates and the queued message task, releases the camera and clears the dialog's per-session
 * fields. It then records a closing message and, during an active visit, a session-log entry.
 * MainActivity's flags are read before they are reset, and the remaining branch depends on whether
 * the store still has pending records for the current asset and whether that asset can still be
 * found.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.content.DialogInterface;


import androidx.camera.lifecycle.ProcessCameraProvider;
import kotlin.jvm.internal.Intrinsics;
import app.log.SessionLog;

import cl.catastropoc.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class CameraDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The dialog whose fields are cleared; it also supplies the MainActivity whose flags are reset
     * below.
     */
    public final CameraSensorDialog owner;

    public CameraDismissListener(CameraSensorDialog cameraSensorDialog) {
        this.owner = cameraSensorDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        String message;
        CameraSensorDialog cameraSensorDialog = this.owner;
        // Sensor updates stop first, so that no sensor callback reaches the dialog after its
        // fields are nulled below.
        cameraSensorDialog.sensorManager.unregisterListener(cameraSensorDialog);
        // Removing the queued clear-message task keeps it from running after the dialog has
        // closed.
        cameraSensorDialog.mainHandler.removeCallbacks(cameraSensorDialog.clearMessageTask);
        CameraHolder cameraHolder = cameraSensorDialog.cameraController;
        ProcessCameraProvider cameraProvider = cameraHolder.cameraProvider;
        // The provider is null when no camera was bound; unbindAll releases the bound use cases
        // before the holder's three references are dropped.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        cameraHolder.cameraProvider = null;
        cameraHolder.imageCapture = null;
        cameraHolder.lifecycleCamera = null;
        cameraSensorDialog.captureLocked = false;
        cameraSensorDialog.views = null;
        cameraSensorDialog.dialog = null;
        cameraSensorDialog.intrinsics = null;
        cameraSensorDialog.lensPoseQuaternion = null;
        cameraSensorDialog.activeWidth = 0.0d;
        cameraSensorDialog.activeHeight = 0.0d;
        cameraSensorDialog.reportedPoseQuaternion = null;
        // The pose source goes back to the string "unavailable" rather than null, unlike the other
        // pose fields.
        cameraSensorDialog.lensPoseSource = "unavailable";
        cameraSensorDialog.lensPoseReference = null;
        // For example, a photoCount of 3 gives "cámara cerrada con 3 foto(s)" (camera closed with
        // 3 photo(s)).
        String closedMessage = "cámara cerrada con " + cameraSensorDialog.photoCount + " foto(s)";
        MainActivity mainActivity = cameraSensorDialog.mainActivity;
        mainActivity.saveMessage(closedMessage);
        if (cameraSensorDialog.isVisitActive) {
            try {
                SessionLog sessionLog = mainActivity.getSessionLog();
                // JSONObject.put returns the same object, so photosEntry and details are one
                // entry; with photoCount 2 and no visitId it reads {"fotos":2,"id":"nuevo"} and is
                // logged under "cerrar".
                JSONObject photosEntry = new JSONObject().put("fotos", cameraSensorDialog.photoCount);
                String visitId = cameraSensorDialog.visitId;
                if (visitId == null) {
                    visitId = "nuevo";
                }
                JSONObject details = photosEntry.put("id", visitId);
                P2.h.d("put(...)", details);
                sessionLog.record("cerrar", details);
            } catch (JSONException e) {
                // A JSONException leaves through rethrow unchanged and unchecked, not wrapped.
                throw rethrow(e);
            }
        }
        // Both flags are captured before they are cleared, because the branches below depend on
        // their values at the moment of dismissal.
        boolean wasCapturePending = mainActivity.capturePending;
        boolean wasLocked = mainActivity.locked;
        mainActivity.capturePending = false;
        mainActivity.pendingAssetId = null;
        mainActivity.pendingKey = null;
        mainActivity.paused = false;
        mainActivity.locked = false;
        mainActivity.clearSelection();
        String assetId = mainActivity.currentAssetId;
        if (assetId != null) {
            // cancelled is also read and then reset here, so it affects only this one dismissal.
            boolean wasCancelled = mainActivity.cancelled;
            mainActivity.cancelled = false;
            RecordStore assetStore = mainActivity.store;
            // A null store ends the method with an exception; the same check is repeated before
            // each later store access.
            if (assetStore == null) {
                P2.h.j("store");
                throw null;
            }
            // With pending records, a capture that was pending on the active asset reopens the
            // location measurement with two ActivityCallTask callbacks (variants 0 and 1);
            // otherwise the visit dialog is shown.
            if (assetStore.pendingRecords(assetId) != null) {
                if (wasCapturePending && P2.h.a(mainActivity.activeAssetId, assetId)) {
                    mainActivity.showLocationMeasure(assetId, true, new ActivityCallTask(mainActivity, assetId, 0), new ActivityCallTask(mainActivity, assetId, 1));
                } else {
                    mainActivity.showVisitDialog(assetId);
                }
            } else {
                // Without pending records, only the active asset is deleted from the store and
                // removed from its cache, but activeAssetId is cleared in either case.
                if (P2.h.a(mainActivity.activeAssetId, assetId)) {
                    RecordStore activeStore = mainActivity.store;
                    if (activeStore == null) {
                        P2.h.j("store");
                        throw null;
                    }
                    activeStore.deleteAsset(assetId);
                    activeStore.cache.remove(assetId);
                }
                mainActivity.activeAssetId = null;
                RecordStore currentStore = mainActivity.store;
                if (currentStore == null) {
                    P2.h.j("store");
                    throw null;
                }
                // The lookup runs after the deletion above; when the asset is not found, the
                // current asset, session and name are reset, the photos cleared, the state saved
                // and the panel refreshed, and the method returns after showing its message.
                if (currentStore.findAsset(assetId) == null) {
                    mainActivity.currentAssetId = null;
                    mainActivity.sessionId = null;
                    mainActivity.activeAssetName = "";
                    mainActivity.processPendingSamples();
                    MainActivity.clearJsonArray(mainActivity.photos);
                    mainActivity.saveState();
                    mainActivity.refreshPanel();
                    if (wasCancelled) {
                        // Both messages say the asset was not saved: photos discarded when the
                        // session was cancelled, or no photo taken otherwise.
                        message = "Fotos descartadas: el activo no se guardó";
                    } else {
                        message = "No se tomó ninguna foto: el activo no se guardó";
                    }
                    MainActivity.showMessage(mainActivity, message);
                    return;
                }
                // The asset still exists: a cancelled session reports that the visit was not
                // saved, and a locked one reopens the asset's photos; both can happen on the same
                // dismissal.
                if (wasCancelled) {
                    MainActivity.showMessage(mainActivity, "Fotos descartadas: la visita no se guardó");
                }
                if (wasLocked) {
                    mainActivity.openAssetPhotos(assetId);
                }
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
