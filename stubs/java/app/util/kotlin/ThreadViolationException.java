/*
 * Stand-in for MapLibre's CalledFromWorkerThreadException (a merged exception with an int)
 * under the name that the library code in app/ui/util/UiUtils throws.
 */
package app.util.kotlin;

public class ThreadViolationException extends RuntimeException {
    public ThreadViolationException(String message, int kind) {
        super(message);
    }
}
