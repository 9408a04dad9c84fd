/*
 * Stand-in for an unidentified camera-camera2-pipe coordinator under the name the code uses
 * (C.g_2), only as a type in app/survey/MainActivityTasks.java (task 3, library code).
 */
package C;

public class g_2 {
}
