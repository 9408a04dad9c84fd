/*
 * Stand-in for camera-core's Futures statics under the name the code uses (R.g_2): c(value) =
 * immediateFuture, as app/survey/CompatWrapper.kt (library code) calls it.
 */
package R;

public final class g_2 {
    public static o2.a_2 c(Object value) {
        return null;
    }
}
