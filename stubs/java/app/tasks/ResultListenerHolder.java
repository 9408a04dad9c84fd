/*
 * Stand-in for an unidentified library result holder whose listener gets a success or a failure (the
 * success/failure listener of app/tasks/DispatchRunnable.kt kind 0, library code). Only the members that kind reads; no behaviour.
 */
package app.tasks;

import java.util.List;

public class ResultListenerHolder {
    public Listener listener;

    public interface Listener {
        void onSuccess(List<?> result);

        void onFailure(Throwable error);
    }
}
