/*
 * Stand-in for CameraX's combined SessionConfig error listener under the name the code uses
 * (app.tasks.TaskGroup): consumers = the listeners, as app/camera/TaskDispatcher.java (library
 * code) reads it.
 */
package app.tasks;

import java.util.ArrayList;

public class TaskGroup {
    public ArrayList consumers;
}
