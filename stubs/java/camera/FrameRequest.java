/*
 * Stand-in for the request that the CameraX surface-processor internals of
 * app/tasks/DispatchRunnable.kt (kinds 3 and 5, library code) pass to their handler. Only passed
 * along; no members.
 */
package camera;

public class FrameRequest {
}
