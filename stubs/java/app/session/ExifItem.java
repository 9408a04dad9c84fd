/*
 * Stand-in for camera-camera2-pipe's graph-parameters command (source, attributes) under the name
 * the code uses (app.session.ExifItem), an item that app/session/SessionSnapshot.java (variant 0,
 * library code: camera-camera2-pipe's GraphLoop) handles.
 */
package app.session;

import java.util.Map;

public class ExifItem implements SessionItem {
    public Object source;
    public Map attributes;
}
