/*
 * Stand-in for a camera-camera2-pipe operating-mode value under the name the code uses
 * (app.tasks.TaskMode): modeId, as app/survey/SessionDetailsAction.java (default mode, library
 * code) reads it.
 */
package app.tasks;

public class TaskMode {
    public int modeId;
}
