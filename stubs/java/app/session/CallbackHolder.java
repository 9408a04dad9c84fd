/*
 * Stand-in for a camera2 capture-callback forwarder under the name the code uses
 * (app.session.CallbackHolder): callback = the wrapped CameraCaptureSession.CaptureCallback, as
 * app/camera/DispatchRunnable.java (kinds 6 and 8, library code) calls it.
 */
package app.session;

import android.hardware.camera2.CameraCaptureSession;

public class CallbackHolder {
    public CameraCaptureSession.CaptureCallback callback;
}
