/*
 * Stand-in for camera-camera2-pipe's GraphCommand under the name the code uses
 * (app.session.SessionItem), the items of the command list that app/session/SessionSnapshot.java
 * (variant 0, library code: camera-camera2-pipe's GraphLoop) processes.
 */
package app.session;

public interface SessionItem {
}
