/*
 * Stand-in for camera-camera2-pipe's close command under the name the code uses
 * (app.session.CloseItem), an item that app/session/SessionSnapshot.java (variant 0, library code:
 * camera-camera2-pipe's GraphLoop) handles.
 */
package app.session;

public class CloseItem implements SessionItem {
}
