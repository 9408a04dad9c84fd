/*
 * Stand-in for camera-view's SurfaceViewImplementation and its surface-request callback, as the
 * library code of app/tasks/DispatchRunnable.kt kind 9 ("Wait for new Surface creation.") uses
 * them: the SurfaceView and the callback's request state. Only those members; no behaviour.
 */
package preview;

import android.util.Size;
import android.view.SurfaceView;

import camera.CameraRequest;

public class SurfaceHolderOwner {
    public SurfaceView surfaceView;
    public State state;

    /** The surface-request callback's state. */
    public static class State {
        public SurfaceHolderOwner owner;
        public boolean surfaceClosed;
        public boolean surfaceSet;
        public CameraRequest request;
        public CameraCallback callback;
        public Size size;

        public void prepare() {
        }

        public boolean tryAttach() {
            return false;
        }
    }
}
