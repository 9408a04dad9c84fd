/*
 * Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer as the library code of
 * app/tasks/DispatchRunnable.kt (kinds 3, 5 and 9) names it: set a value or an exception. Only
 * those members; no behaviour.
 */
package futures;

public class ResultCompleter {
    public boolean set(Object value) {
        return false;
    }

    public boolean setException(Throwable error) {
        return false;
    }
}
