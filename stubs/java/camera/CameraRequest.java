/*
 * Stand-in for CameraX's SurfaceRequest (androidx.camera.core.SurfaceRequest) as the camera-view
 * SurfaceView code in app/tasks/DispatchRunnable.kt kind 9 (library code) uses it: declining with
 * willNotProvide (willNotProvideSurface), its completer and its resolution. Only those members;
 * no behaviour.
 */
package camera;

import android.util.Size;

import futures.ResultCompleter;

public class CameraRequest {
    public ResultCompleter completer;
    public Size resolution;

    public void willNotProvide() {
    }
}
