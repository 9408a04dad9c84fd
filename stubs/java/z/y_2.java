/*
 * Stand-in for camera-camera2-pipe's CameraPipe factory statics under the name the code uses
 * (z.y_2): a(config) = create the CameraPipe, as app/survey/MainActivityTasks.java (task 3, library code) calls it. No
 * behaviour.
 */
package z;

public final class y_2 {
    public static x_2 a(u_2 config) {
        return null;
    }
}
