/*
 * Stand-in for the R8-merged statics class P.p_2, holding only the members library code calls:
 * o(tag, message) = CameraX Logger.d, D(level, tag) = Logger.isLogLevelEnabled, i(value) = an
 * atomic holder of the value (app/survey/CompatWrapper.kt). The app's own uses of P.p_2 point at
 * the real calls (GAPS B1).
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
