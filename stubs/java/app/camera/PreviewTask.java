/*
 * Stand-in for CameraX's Preview use case under the name the code uses (app.camera.PreviewTask),
 * with the members its session-error listener in app/camera/TaskDispatcher.java (library code)
 * calls: getSession, config, builder (stream spec), configure (re-create the pipeline), finish
 * (update the session config).
 */
package app.camera;

import app.tasks.MainPostAction;
import app.tasks.StreamSettings;

public class PreviewTask {
    public Object config;
    public StreamSettings builder;

    public Object getSession() {
        return null;
    }

    public void configure(MainPostAction config, StreamSettings settings) {
    }

    public void finish() {
    }
}
