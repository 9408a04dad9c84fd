/*
 * Stand-in for an unidentified timestamped item under the name the code uses
 * (app.camera.TimedItem), which the library interface app/camera/TimedCache.java stores.
 */
package app.camera;

public class TimedItem {
}
