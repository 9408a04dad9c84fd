/*
 * Stand-in for camera-camera2-pipe-integration's executor holder (the camera thread config handed
 * to its CameraFactoryAdapter and CameraPipe factories) under the name that
 * app/survey/MainActivityTasks.java (tasks 2 and 3, library code) uses: executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

public class ExecutorHolder {
    public Executor executor;
}
