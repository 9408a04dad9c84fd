/*
 * Stand-in for a camera-view surface implementation's state under the name the code uses
 * (c0.u_2): h = the current SurfaceRequest, g = its resolution, l = the pending action, as
 * app/tasks/DispatchTask.java (kind 4, library code) clears them.
 */
package c0;

public class u_2 {
    public G.q0_2 h;
    public Object g;
    public c_2 l;
}
