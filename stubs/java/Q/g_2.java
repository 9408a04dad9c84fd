/*
 * Stand-in for camera-camera2-pipe's executor wrapper under the name the code uses (Q.g_2):
 * ctor(executor), as app/survey/MainActivityTasks.java (task 3, library code) builds it.
 */
package Q;

import java.util.concurrent.Executor;

public class g_2 {
    public g_2(Executor executor) {
    }
}
