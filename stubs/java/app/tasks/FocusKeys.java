/*
 * Stand-in for CameraX config option keys under the name the code uses (app.tasks.FocusKeys), as
 * app/camera/CaptureDefaults.java (library code) reads them.
 */
package app.tasks;

public final class FocusKeys {
    public static final OptionKey FOCUS_MODE = new OptionKey();
}
