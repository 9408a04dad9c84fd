/*
 * Stand-in for CameraX's MutableOptionsBundle under the name the code uses
 * (app.tasks.MutableOptions): put(key, value) = insertOption, as app/camera/CaptureDefaults.java
 * (library code) calls it.
 */
package app.tasks;

public class MutableOptions {
    public void put(OptionKey key, Object value) {
    }
}
