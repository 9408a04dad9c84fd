/*
 * Stand-in for camera-camera2-pipe's camera-id check under the name that the library code in maps/MapUtils uses. No
 * behaviour.
 */
package pipe;

public final class CameraIdCheck {
    public static void validate(String cameraId) {
    }
}
