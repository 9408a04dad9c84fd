/*
 * Stand-in for camera-camera2-pipe's CameraPipe.Config under the name the code uses (z.u_2):
 * ctor(app context, thread config, interop config), as app/survey/MainActivityTasks.java (task 3, library code) builds it.
 */
package z;

import android.content.Context;

public class u_2 {
    public u_2(Context context, w_2 threadConfig, t_2 interopConfig) {
    }
}
