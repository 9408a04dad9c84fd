/*
 * Stand-in for a CameraX SessionConfig error listener under the name the code uses
 * (app.tasks.ActivityHost): onStart(event) = onError, as app/camera/TaskDispatcher.java (library
 * code) implements and calls it.
 */
package app.tasks;

public interface ActivityHost {
    void onStart(TaskEvent event);
}
