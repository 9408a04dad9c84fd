/*
 * Stand-in for camera-core's ImageCapture under the name the code uses (G.L_2), with the
 * internals that library code in app/survey/CompatWrapper.kt reads (flash lock: s = the pending
 * flash mode, E() = getFlashMode, H() = the flash-mode update). The app's own code uses the real
 * androidx.camera.core.ImageCapture.
 */
package G;

import java.util.concurrent.atomic.AtomicReference;

public class L_2 extends s0_2 {
    public final AtomicReference<Object> s = new AtomicReference<>();

    public int E() {
        return 0;
    }

    public void H() {
    }
}
