/*
 * Stand-in for an unidentified camera-camera2-pipe-integration coordinator under the name the code
 * uses (r.d_2), only as a type in app/survey/MainActivityTasks.java (task 2, library code).
 */
package r;

public class d_2 {
}
