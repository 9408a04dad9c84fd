/*
 * Stand-in for an unidentified camera-core class under the R8 name the tree uses (G.g0_2), which
 * library code in app/tasks/DispatchTask.java (kind 1) casts to. Nothing of it is called.
 */
package G;

public class g0_2 {
}
