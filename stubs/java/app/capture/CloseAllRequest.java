/*
 * Stand-in for camera-camera2-pipe's close-all request under the name the code uses
 * (app.capture.CloseAllRequest): job, as camera-camera2-pipe's device manager in app/capture/*.kt
 * (library code) reads it.
 */
package app.capture;

public class CloseAllRequest extends CameraRequest {
    public Completion job;
}
