/*
 * Stand-in for CameraX's ImageCapture.OnImageCapturedCallback under the name the code uses
 * (app.camera.CaptureCallback), which the takePicture re-post in app/camera/DispatchRunnable.java
 * (kind 0, library code) passes on.
 */
package app.camera;

public abstract class CaptureCallback {
}
