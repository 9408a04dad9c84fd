/*
 * Stand-in for camera-camera2-pipe's failure command under the name the code uses
 * (app.session.FailItem), an item that app/session/SessionSnapshot.java (variant 0, library code:
 * camera-camera2-pipe's GraphLoop) handles.
 */
package app.session;

public class FailItem implements SessionItem {
}
