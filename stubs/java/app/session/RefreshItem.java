/*
 * Stand-in for camera-camera2-pipe's invalidate command under the name the code uses
 * (app.session.RefreshItem), an item that app/session/SessionSnapshot.java (variant 0, library
 * code: camera-camera2-pipe's GraphLoop) handles.
 */
package app.session;

public class RefreshItem implements SessionItem {
}
