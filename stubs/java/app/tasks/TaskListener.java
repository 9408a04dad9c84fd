/*
 * Stand-in for a play-services task listener interface that app/support/MultiTypeHolder
 * implements. Only the member the code overrides.
 */
package app.tasks;

public interface TaskListener {
    void removeListener(PendingTask task);
}
