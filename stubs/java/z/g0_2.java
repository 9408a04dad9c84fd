/*
 * Stand-in for a camera device-session callback under the name the code uses (z.g0_2), as
 * library code calls it: t(result, timestamp) (app/survey/DeferredCallbackRunnable.java),
 * m(session) (app/tasks/DispatchTask.java kind 11).
 */
package z;

public class g0_2 {
    public void t(j0_2 result, long timestamp) {
    }

    public void m(h0_2 session) {
    }
}
