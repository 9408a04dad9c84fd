/*
 * Stand-in for camera-camera2-pipe's cleanup lambda under the name the code uses
 * (app.capture.CleanupAction): (kind, camera manager, callback), run when the availability flow
 * closes (camera-camera2-pipe's device manager in app/capture/*.kt (library code)).
 */
package app.capture;

import android.hardware.camera2.CameraManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CleanupAction implements Function0<Unit> {
    public CleanupAction(int kind, CameraManager manager, Object callback) {
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
