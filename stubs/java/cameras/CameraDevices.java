/*
 * Stand-in for camera-camera2-pipe's CameraDevices (getMetadata) under the name that the library code in maps/MapUtils uses.
 * No behaviour.
 */
package cameras;

import pipe.MetadataSource;

public class CameraDevices {
    public static MetadataSource getMetadata(CameraDevices devices, String cameraId) {
        return null;
    }
}
