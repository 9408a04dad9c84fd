/*
 * Stand-in for camera-camera2-pipe's capture command (value) under the name the code uses
 * (app.session.GapItem), an item that app/session/SessionSnapshot.java (variant 0, library code:
 * camera-camera2-pipe's GraphLoop) handles.
 */
package app.session;

public class GapItem implements SessionItem {
    public Object value;
}
