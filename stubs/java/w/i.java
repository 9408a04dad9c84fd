/*
 * Stand-in for an unidentified camera-camera2-pipe interop object under the name the code uses
 * (w.i), only as a type in app/survey/MainActivityTasks.java (task 3, library code).
 */
package w;

public class i {
}
