/*
 * Stand-in for camera-camera2-pipe's CameraPipe interop config under the name the code uses
 * (z.t_2): ctor(interop, callbacks, coordinator), as app/survey/MainActivityTasks.java (task 3, library code) builds it.
 */
package z;

public class t_2 {
    public t_2(w.i interop, g.p_2 callbacks, C.g_2 coordinator) {
    }
}
