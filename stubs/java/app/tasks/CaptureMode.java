/*
 * Stand-in for a CameraX capture-type enum under the name the code uses (app.tasks.CaptureMode), as
 * CameraX's ImageCapture.Defaults in app/camera/CaptureDefaults.java (library code) reads it.
 */
package app.tasks;

public enum CaptureMode {
    STILL_CAPTURE
}
