/*
 * Stand-in for camera-camera2-pipe's CameraMetadata (get(key) = the characteristic) under the name
 * that the library code in app/support/MultiTypeHolder and app/ui/util/UiUtils uses. Only the member
 * the code calls.
 */
package app.capture;

import android.hardware.camera2.CameraCharacteristics;

public interface VisitCallback {
    Object get(CameraCharacteristics.Key key);
}
