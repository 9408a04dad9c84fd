/*
 * Stand-in for camera-camera2-pipe-integration's request control (UseCaseCameraRequestControl)
 * under the name that the library branches of app/support/MultiTypeHolder (ZoomCompat) use: setParameters / removeParameters. No behaviour.
 */
package app.camera;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

public interface RequestControl {
    Deferred setParameters(Map values, RequestControlType type);

    Deferred removeParameters(List keys);
}
