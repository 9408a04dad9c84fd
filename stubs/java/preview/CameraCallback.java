/*
 * Stand-in for the listener that camera-view's SurfaceView code in app/tasks/DispatchRunnable.kt
 * kind 9 (library code) stores with a surface request (the surface-request-ready listener). Only
 * stored; no members.
 */
package preview;

public interface CameraCallback {
}
