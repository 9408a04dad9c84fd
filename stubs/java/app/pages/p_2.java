/*
 * Stand-in for a camera2 capture-callback forwarder under the name the code uses (app.pages.p_2):
 * a = the wrapped CameraCaptureSession.CaptureCallback, as app/tasks/DispatchTask.java (kind 10,
 * library code) calls it.
 */
package app.pages;

import android.hardware.camera2.CameraCaptureSession;

public class p_2 {
    public CameraCaptureSession.CaptureCallback a;
}
