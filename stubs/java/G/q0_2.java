/*
 * Stand-in for camera-core's SurfaceRequest under the name the code uses (G.q0_2), as the
 * camera-view code in app/tasks/DispatchTask.java (kind 4, library code) holds and compares it.
 */
package G;

public class q0_2 {
}
