/*
 * Stand-in for camera-camera2-pipe's CameraPipe under the R8 name the tree uses (z.x_2), only as a
 * type in app/survey/MainActivityTasks.java (tasks 2 and 3, library code).
 */
package z;

public class x_2 {
}
