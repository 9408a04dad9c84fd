/*
 * Stand-in for CameraX's TakePictureManager under the name the code uses
 * (app.capture.RequestQueue): paused, current (the request in flight), pending (the queue),
 * dispatch() (issue the next request), as app/camera/TaskDispatcher.java (library code) uses it.
 */
package app.capture;

import java.util.ArrayDeque;

public class RequestQueue {
    public boolean paused;
    public ActiveRequest current;
    public final ArrayDeque pending = new ArrayDeque();

    public void dispatch() {
    }
}
