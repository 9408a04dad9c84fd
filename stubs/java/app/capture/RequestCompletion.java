/*
 * Stand-in for camera-camera2-pipe's completion handler under the name the code uses
 * (app.capture.RequestCompletion): (kind, dropped job or request), as camera-camera2-pipe's device
 * manager in app/capture/*.kt (library code) builds it.
 */
package app.capture;

public class RequestCompletion {
    public RequestCompletion(int kind, Object target) {
    }
}
