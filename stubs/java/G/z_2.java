/*
 * Stand-in for a camera-core interface under the name the code uses (G.z_2), which the empty
 * abstract camera-lifecycle class androidx/camera/lifecycle/c_2.java implements (library code). c_2
 * calls nothing of it, so it declares nothing.
 */
package G;

public interface z_2 {
}
