/*
 * Stand-in for a camera-camera2-pipe activity state under the name the code uses
 * (app.tasks.TaskState): isActive(), as library code in app/survey/SessionDetailsAction.java and
 * app/session/SessionSnapshot.java reads it.
 */
package app.tasks;

public class TaskState {
    public boolean isActive() {
        return false;
    }
}
