/*
 * Stand-in for an unidentified executor holder under the name the code uses (w.J1_2): c = its
 * thread-local "running" flag, as app/tasks/DispatchTask.java (kind 13, library code) sets it.
 */
package w;

public class J1_2 {
    public final ThreadLocal c = new ThreadLocal();
}
