/*
 * Stand-in for camera-camera2-pipe's CameraPipe under the name the code uses (z.x_2), only as a
 * type in app/survey/MainActivityTasks.java (tasks 2 and 3, library code).
 */
package z;

public class x_2 {
}
