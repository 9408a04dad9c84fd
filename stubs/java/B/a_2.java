/*
 * Stand-in for camera-camera2-pipe-integration's CameraFactoryAdapter config builder under the name
 * the code uses (B.a_2), as app/survey/MainActivityTasks.java (task 2, library code) fills it: a context, b executor holder,
 * c CameraPipe, d interop callbacks, e_2 coordinator, f camera config.
 */
package B;

import android.content.Context;

public class a_2 {
    public Context a;
    public app.tasks.ExecutorHolder b;
    public z.x_2 c;
    public g.p_2 d;
    public r.d_2 e_2;
    public G.A_2 f;
}
