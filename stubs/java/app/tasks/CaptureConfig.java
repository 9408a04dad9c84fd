/*
 * Stand-in for CameraX's ImageCaptureConfig under the name the code uses (app.tasks.CaptureConfig):
 * ROTATION option key, built from an options bundle, as library code in
 * app/camera/CaptureDefaults.java and TaskDispatcher.java uses it.
 */
package app.tasks;

public class CaptureConfig {
    public static final OptionKey ROTATION = new OptionKey();

    public CaptureConfig(OptionsBuilder options) {
    }
}
