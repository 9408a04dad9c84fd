/*
 * Stand-in for CameraX's ImageCaptureException under the name the code uses
 * (app.camera.CaptureException): (error code, message, cause), as app/camera/TaskDispatcher.java
 * (library code) builds it.
 */
package app.camera;

public class CaptureException extends Exception {
    public CaptureException(int code, String message, Throwable cause) {
        super(message, cause);
    }
}
