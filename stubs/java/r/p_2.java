/*
 * Stand-in for a camera2 capture-callback forwarder under the name the code uses (r.p_2): a =
 * the wrapped CameraCaptureSession.CaptureCallback, as app/survey/DeferredCallbackRunnable.java
 * (mode 1, library code) calls it.
 */
package r;

import android.hardware.camera2.CameraCaptureSession;

public class p_2 {
    public CameraCaptureSession.CaptureCallback a;
}
