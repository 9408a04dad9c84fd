/*
 * Stand-in for a CameraX pending action (a library runnable) that the library branch of
 * app/core/ActionRunnable (kind 1) runs. Only the member the code calls; no behaviour.
 */
package app.camera;

public interface PendingAction {
    void execute();
}
