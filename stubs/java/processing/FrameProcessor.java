/*
 * Stand-in for a CameraX surface-processor internal (its surface-processor requests) that
 * the library code of app/tasks/DispatchRunnable.kt (kinds 2 and 3) uses: an active flag and a
 * handler that takes a request. Only those members; no behaviour.
 */
package processing;

import camera.FrameRequest;

public class FrameProcessor {
    public boolean active;
    public RequestHandler handler;

    public interface RequestHandler {
        void onRequest(FrameRequest request);
    }
}
