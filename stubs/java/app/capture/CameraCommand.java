/*
 * Stand-in for camera-camera2-pipe's camera command under the name the code uses
 * (app.capture.CameraCommand): (kind, camera id, callback), as camera-camera2-pipe's device manager
 * in app/capture/*.kt (library code) sends it.
 */
package app.capture;

public class CameraCommand {
    public CameraCommand(int kind, String cameraId, Object callback) {
    }
}
