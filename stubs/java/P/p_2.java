/*
 * Stand-in for the merged statics class P.p_2, holding only the members library code calls:
 * o(tag, message) = CameraX Logger.d, D(level, tag) = Logger.isLogLevelEnabled, i(value) = an
 * atomic holder of the value (app/survey/CompatWrapper.kt). The app's own code calls the real
 * methods instead.
 */
package P;

public final class p_2 {
    public static void o(String tag, String message) {
    }

    public static boolean D(int level, String tag) {
        return false;
    }

    public static Object i(Object value) {
        return null;
    }
}
