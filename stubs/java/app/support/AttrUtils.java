/*
 * Stand-in for CameraX's Logger under the name the code uses (app.support.AttrUtils): d(tag,
 * message) = Logger.d, as the CameraX code in app/camera/DispatchRunnable.java and
 * TaskDispatcher.java (library code) calls it.
 */
package app.support;

public final class AttrUtils {
    public static void d(String tag, String message) {
    }
}
