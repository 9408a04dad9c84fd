/*
 * Stand-in for camera-camera2-pipe's CameraMetadata get(key) under the name that the library code in app/ui/util/UiUtils uses.
 */
package app.camera;

import android.hardware.camera2.CameraCharacteristics;

public interface CameraProperties {
    Object get(CameraCharacteristics.Key key);
}
