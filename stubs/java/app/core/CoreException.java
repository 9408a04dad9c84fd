/*
 * Stand-in for MapLibre's LocationComponentNotInitializedException (a merged exception with
 * an int) under the name that the library branches of app/support/MultiTypeHolder use.
 */
package app.core;

public class CoreException extends RuntimeException {
    public CoreException(String message, int kind) {
        super(message);
    }
}
