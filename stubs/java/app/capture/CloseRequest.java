/*
 * Stand-in for camera-camera2-pipe's close request under the name the code uses
 * (app.capture.CloseRequest): cameraId, job, as camera-camera2-pipe's device manager in
 * app/capture/*.kt (library code) reads it.
 */
package app.capture;

public class CloseRequest extends CameraRequest {
    public String cameraId;
    public Completion job;
}
