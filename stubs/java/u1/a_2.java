/*
 * Stand-in for the merged statics class u1.a_2, holding only the members library code calls:
 * j(message, condition) = Preconditions.checkState (app/survey/CompatWrapper.kt). The app's own
 * code calls the real method instead.
 */
package u1;

public final class a_2 {
    public static void j(String message, boolean condition) {
    }
}
