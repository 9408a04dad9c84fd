/*
 * Stand-in for a camera-camera2-pipe holder of a wrapped list under the name that the library branches of app/support/MultiTypeHolder
 * (kind 22) use. Only the member the code writes.
 */
package app.camera;

public class ListHolder {
    public Object items;
}
