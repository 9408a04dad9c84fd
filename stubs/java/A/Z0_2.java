/*
 * Stand-in for camera-core's CameraX under the name the code uses (A.Z0_2): e(config, context)
 * is the initialisation that ProcessCameraProvider's init transform
 * (androidx/camera/lifecycle/b_2.java case 0, library code) runs.
 */
package A;

import android.content.Context;
import G.x_2;

public class Z0_2 {
    public void e(x_2 config, Context context) {
    }
}
