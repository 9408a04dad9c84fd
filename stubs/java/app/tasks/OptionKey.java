/*
 * Stand-in for CameraX's Config.Option under the name the code uses (app.tasks.OptionKey), as
 * app/camera/CaptureDefaults.java (library code) uses it.
 */
package app.tasks;

public class OptionKey {
}
