/*
 * Stand-in for camera-camera2-pipe-integration's camera-properties holder (characteristics =
 * the camera metadata) under the name that the library branches of app/support/MultiTypeHolder (ZoomCompat) use. Only the member the code
 * reads.
 */
package app.camera;

public class CameraInfo {
    public app.metadata.CameraMetadata characteristics;
}
