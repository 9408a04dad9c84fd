/*
 * Stand-in for camera-camera2-pipe-integration's CameraPipe factory under the name the code uses
 * (r.f_2), as app/survey/MainActivityTasks.java (task 3, library code) reads it: a = its interop callbacks.
 */
package r;

public class f_2 {
    public g.p_2 a;
}
