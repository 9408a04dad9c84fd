/*
 * Stand-in for CameraX's Threads helper under the name the code uses (app.util.BaseCallback):
 * checkMainThread(), as app/camera/TaskDispatcher.java (library code) calls it.
 */
package app.util;

public final class BaseCallback {
    public static void checkMainThread() {
    }
}
