/*
 * Stand-in for camera-camera2-pipe's session-state callback list under the name that the library branches of app/support/MultiTypeHolder
 * use. Only the member the code reads.
 */
package app.session;

public class CallbackList {
    public Object callbacks;
}
