/*
 * Stand-in for okio's AsyncTimeout (its static watchdog queue) under the name that the library code in app/ui/util/UiUtils uses;
 * okio is not served. Only the members the code uses; no behaviour.
 */
package app.util.timeout;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TimeoutNode {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition condition = lock.newCondition();
    public static final long idleTimeoutMillis = 60000L;
    public static final long idleTimeoutNanos = 60000000000L;
    public static TimeoutNode head;

    public TimeoutNode next;
    public long timeoutAt;
}
