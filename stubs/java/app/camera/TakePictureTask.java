/*
 * Stand-in for CameraX's ImageCapture use case under the name the code uses
 * (app.camera.TakePictureTask), with the members library code calls: its session-error listener in
 * app/camera/TaskDispatcher.java (queue = the TakePictureManager, request = the session config
 * builder) and the takePicture re-post in app/camera/DispatchRunnable.java (kind 0, start).
 */
package app.camera;

import app.capture.RequestQueue;
import app.tasks.CaptureConfig;
import app.tasks.StreamSettings;
import java.util.List;
import java.util.concurrent.Executor;

public class TakePictureTask {
    public RequestQueue queue;
    public Object config;
    public StreamSettings builder;
    public Request request;

    public Object getSession() {
        return null;
    }

    public void setBusy(boolean busy) {
    }

    public String getCameraId() {
        return null;
    }

    public Request createRequest(String cameraId, CaptureConfig config, StreamSettings settings) {
        return null;
    }

    public void submit(List configs) {
    }

    public void finish() {
    }

    public void start(CaptureCallback callback, Executor executor, Object holder) {
    }

    /** The session config builder (request): build(). */
    public static class Request {
        public Object build() {
            return null;
        }
    }
}
