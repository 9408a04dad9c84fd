/*
 * Stand-in for an unidentified camera-camera2-pipe-integration pair of interop callbacks under the
 * name the code uses (g.p_2), as app/survey/MainActivityTasks.java (tasks 2 and 3, library code) reads it: b, c.
 */
package g;

public class p_2 {
    public Object b;
    public Object c;
}
