/*
 * Stand-in for camera-camera2-pipe's CameraPipe thread config under the name the code uses
 * (z.w_2): ctor(executor wrapper, defaults mask), as app/survey/MainActivityTasks.java (task 3, library code) builds it.
 */
package z;

public class w_2 {
    public w_2(Q.g_2 executor, int mask) {
    }
}
