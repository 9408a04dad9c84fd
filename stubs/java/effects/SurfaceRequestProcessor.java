/*
 * Stand-in for a second CameraX surface-processor internal (its surface-processor requests)
 * that the library code of app/tasks/DispatchRunnable.kt (kinds 5 and 6) uses: an
 * active flag and a handler that takes a request. Only those members; no behaviour.
 */
package effects;

import camera.FrameRequest;

public class SurfaceRequestProcessor {
    public boolean active;
    public RequestHandler handler;

    public interface RequestHandler {
        void onRequest(FrameRequest request);
    }
}
