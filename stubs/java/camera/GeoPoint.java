/*
 * Stand-in for a camera-camera2-pipe exception that wraps a CameraAccessException (not the app's
 * GeoPoint) under the name that the library code in maps/MapUtils throws.
 */
package camera;

public class GeoPoint extends Exception {
    public GeoPoint(Throwable cause) {
        super(cause);
    }
}
