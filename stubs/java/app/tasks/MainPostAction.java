/*
 * Stand-in for CameraX's PreviewConfig under the name the code uses (app.tasks.MainPostAction), as
 * app/camera/TaskDispatcher.java (library code) casts to it.
 */
package app.tasks;

public class MainPostAction {
}
