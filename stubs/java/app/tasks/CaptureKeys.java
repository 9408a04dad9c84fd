/*
 * Stand-in for CameraX config option keys under the name the code uses (app.tasks.CaptureKeys), as
 * app/camera/CaptureDefaults.java (library code) reads them.
 */
package app.tasks;

public final class CaptureKeys {
    public static final OptionKey ASPECT_RATIO = new OptionKey();
    public static final OptionKey CAPTURE_MODE = new OptionKey();
}
