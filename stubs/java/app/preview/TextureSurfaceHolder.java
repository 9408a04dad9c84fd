/*
 * Stand-in for camera-view's TextureViewImplementation under the name the code uses
 * (app.preview.TextureSurfaceHolder): releaser, listener, callback, as
 * app/camera/DispatchRunnable.java (kind 1, library code) clears them.
 */
package app.preview;

import app.camera.SurfaceCallback;
import app.surface.SurfaceListener;

public class TextureSurfaceHolder {
    public Action releaser;
    public SurfaceListener listener;
    public SurfaceCallback callback;
}
