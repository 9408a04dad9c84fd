/*
 * Stand-in for an unidentified CameraX camera config under the name the code uses (G.A_2), only
 * as a type in app/survey/MainActivityTasks.java (task 2, library code).
 */
package G;

public class A_2 {
}
