/*
 * Stand-in for CameraX's Logger (androidx.camera.core.Logger) under the name that the library
 * code in app/tasks/DispatchRunnable.kt kind 9 uses. Only the member it calls; no behaviour.
 */
package logging;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
    }
}
