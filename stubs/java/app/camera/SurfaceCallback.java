/*
 * Stand-in for a camera-view TextureView surface callback under the name the code uses
 * (app.camera.SurfaceCallback), which app/camera/DispatchRunnable.java (kind 1, library code)
 * compares.
 */
package app.camera;

public class SurfaceCallback {
}
