/*
 * Stand-in for a camera-view surface listener under the name the code uses
 * (app.surface.SurfaceListener), which app/camera/DispatchRunnable.java (kind 1, library code)
 * compares.
 */
package app.surface;

public class SurfaceListener {
}
