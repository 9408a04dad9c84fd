/*
 * Stand-in for a CameraX capture future under the name the code uses
 * (app.concurrent.CaptureFuture): cancel(mayInterrupt), as app/camera/TaskDispatcher.java (library
 * code) calls it.
 */
package app.concurrent;

public class CaptureFuture {
    public boolean cancel(boolean mayInterrupt) {
        return false;
    }
}
