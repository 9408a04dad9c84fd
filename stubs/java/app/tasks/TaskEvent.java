/*
 * Stand-in for CameraX's SessionConfig.SessionError under the name the code uses
 * (app.tasks.TaskEvent), which app/camera/TaskDispatcher.java (library code) passes on.
 */
package app.tasks;

public class TaskEvent {
}
