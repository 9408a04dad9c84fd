/*
 * Stand-in for an unidentified library scheduler under the name the code uses (app.support.h): U =
 * its queue, a(task) posts a task, as app/tasks/DispatchTask.java (kind 2, library code) calls it.
 */
package app.support;

public class h {
    public final Queue U = new Queue();

    /** The scheduler's queue (U): a(task) posts a task. */
    public static final class Queue {
        public void a(Runnable task) {
        }
    }
}
