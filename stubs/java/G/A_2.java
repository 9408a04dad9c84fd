/*
 * Stand-in for an unidentified CameraX camera config under the R8 name the tree uses (G.A_2), only
 * as a type in app/survey/MainActivityTasks.java (task 2, library code).
 */
package G;

public class A_2 {
}
