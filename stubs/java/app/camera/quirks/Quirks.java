/*
 * Stand-in for camera-camera2-pipe-integration's device quirks lookup under the name that the library code in app/ui/util/UiUtils
 * uses. No quirk is known here.
 */
package app.camera.quirks;

public final class Quirks {
    public static Object getQuirk(Class quirkClass) {
        return null;
    }
}
