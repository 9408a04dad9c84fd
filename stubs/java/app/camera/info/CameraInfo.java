/*
 * Stand-in for camera-camera2-pipe-integration's camera-properties holder (characteristics =
 * the camera metadata) under the name that the library code in app/ui/util/UiUtils (hasFlashUnit) uses.
 */
package app.camera.info;

public class CameraInfo {
    public app.capture.VisitCallback characteristics;
}
