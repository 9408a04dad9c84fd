/*
 * Stand-in for camera-camera2-pipe's request processor under the name the code uses
 * (app.capture.CameraRequestHandler): one handler per request kind, as camera-camera2-pipe's device
 * manager in app/capture/*.kt (library code) calls them.
 */
package app.capture;

public class CameraRequestHandler {
    public void processOpen(OpenRequest request) {
    }

    public void processPriority(PriorityRequest request) {
    }

    public void processClose(CloseRequest request) {
    }

    public void processCloseAll(CloseAllRequest request) {
    }
}
