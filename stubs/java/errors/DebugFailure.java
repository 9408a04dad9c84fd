/*
 * Stand-in for MapLibre's debug-mode failure exception under the name that the library code in maps/MapUtils throws.
 */
package errors;

public class DebugFailure extends RuntimeException {
    public DebugFailure(String message) {
        super(message);
    }
}
