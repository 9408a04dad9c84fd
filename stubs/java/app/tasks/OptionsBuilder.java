/*
 * Stand-in for CameraX's OptionsBundle under the name the code uses (app.tasks.OptionsBuilder):
 * build(options) = OptionsBundle.from, as app/camera/CaptureDefaults.java (library code) calls it.
 */
package app.tasks;

public class OptionsBuilder {
    public static OptionsBuilder build(MutableOptions options) {
        return null;
    }
}
