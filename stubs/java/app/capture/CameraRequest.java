/*
 * Stand-in for camera-camera2-pipe's camera request base class under the name the code uses
 * (app.capture.CameraRequest), as camera-camera2-pipe's device manager in app/capture/*.kt (library
 * code) queues and prunes it. Completion = the request's completion job: P(handler) =
 * invokeOnCompletion.
 */
package app.capture;

public abstract class CameraRequest {
    /** A request's completion job (job): P(handler) = invokeOnCompletion. */
    public static class Completion {
        public void P(Object handler) {
        }
    }
}
