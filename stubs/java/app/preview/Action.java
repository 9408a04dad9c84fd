/*
 * Stand-in for a camera-view surface releaser under the name the code uses (app.preview.Action):
 * run(), as the TextureView code in app/camera/DispatchRunnable.java (kind 1, library code) calls
 * it.
 */
package app.preview;

public interface Action {
    void run();
}
