/*
 * Stand-in for camera-camera2-pipe's CameraId value class under the name the code uses
 * (app.camera.CameraKey), built from a camera id by the request pruning in
 * app/capture/RequestDispatcher.kt (mode 0, library code).
 */
package app.camera;

public final class CameraKey {
    public final String value;

    public CameraKey(String value) {
        this.value = value;
    }
}
