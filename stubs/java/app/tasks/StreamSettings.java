/*
 * Stand-in for CameraX's StreamSpec under the name the code uses (app.tasks.StreamSettings), as
 * app/camera/TaskDispatcher.java (library code) passes it on.
 */
package app.tasks;

public class StreamSettings {
}
