/*
 * Stand-in for camera-camera2-pipe's capture-sequence processor under the name the code uses
 * (app.session.SessionTimer): cancel() and stop(), as app/session/SessionSnapshot.java (variant 0,
 * library code: camera-camera2-pipe's GraphLoop) calls them.
 */
package app.session;

public class SessionTimer {
    public void cancel() {
    }

    public void stop() {
    }
}
