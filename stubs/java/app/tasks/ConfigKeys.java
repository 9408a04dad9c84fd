/*
 * Stand-in for CameraX config option keys under the name the code uses (app.tasks.ConfigKeys), as
 * app/camera/CaptureDefaults.java (library code) reads them.
 */
package app.tasks;

public final class ConfigKeys {
    public static final OptionKey JPEG_QUALITY = new OptionKey();
    public static final OptionKey ZOOM_RANGE = new OptionKey();
}
