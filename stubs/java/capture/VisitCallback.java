/*
 * Stand-in for camera-camera2-pipe's CameraMetadata (getCharacteristic / get) under the name
 * that the library code in maps/MapUtils uses. Only the member the code calls.
 */
package capture;

import android.hardware.camera2.CameraCharacteristics;

public interface VisitCallback {
    Object getCharacteristic(CameraCharacteristics.Key key);
}
