/*
 * Stand-in for an unidentified camera-core class under the name the code uses (G.g0_2), which
 * library code in app/tasks/DispatchTask.java (kind 1) casts to. Nothing of it is called.
 */
package G;

public class g0_2 {
}
