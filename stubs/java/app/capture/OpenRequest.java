/*
 * Stand-in for camera-camera2-pipe's open request under the name the code uses
 * (app.capture.OpenRequest): camera (cameraId, disconnect), sharedCameraIds, as
 * camera-camera2-pipe's device manager in app/capture/*.kt (library code) reads it.
 */
package app.capture;

import app.camera.CameraKey;
import java.util.List;

public class OpenRequest extends CameraRequest {
    public Camera camera;
    public List<CameraKey> sharedCameraIds;

    /** The virtual camera to open (camera). */
    public static class Camera {
        public String cameraId;

        public void disconnect(Object reason) {
        }
    }
}
