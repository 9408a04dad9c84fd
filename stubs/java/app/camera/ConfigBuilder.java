/*
 * Stand-in for CameraX's ImageCapture.Builder under the name the code uses
 * (app.camera.ConfigBuilder): options = its MutableOptionsBundle, as
 * app/camera/CaptureDefaults.java (library code) uses it.
 */
package app.camera;

import app.tasks.MutableOptions;

public class ConfigBuilder {
    public final MutableOptions options = new MutableOptions();

    public ConfigBuilder(int kind) {
    }
}
