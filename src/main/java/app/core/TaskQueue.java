/*
 * Holds a closed flag, a lock object and a list of queued items as public fields.
 */
package app.core;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskQueue {

    public boolean closed;

    public final Object lock = new Object();

    public final ArrayList queue = new ArrayList<>();

    public TaskQueue(Executor executor, TaskQueueCallback callback) {
    }
}
