/*
 * Stand-in for an unidentified camera-core class under the name the code uses (G.d_2), the
 * argument that library code in app/tasks/DispatchTask.java (kind 9) hands to F0.a_2.
 */
package G;

public class d_2 {
}
