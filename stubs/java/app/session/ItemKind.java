/*
 * Stand-in for camera-camera2-pipe's singleton GraphCommands (Start, Stop, Abort, ...) under the
 * name the code uses (app.session.ItemKind), which app/session/SessionSnapshot.java (variant 0,
 * library code: camera-camera2-pipe's GraphLoop) compares items against.
 */
package app.session;

public enum ItemKind implements SessionItem {
    STOP,
    CANCEL,
    SKIP,
    RUN
}
