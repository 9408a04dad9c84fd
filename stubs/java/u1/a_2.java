/*
 * Stand-in for the R8-merged statics class u1.a_2, holding only the members library code calls:
 * j(message, condition) = Preconditions.checkState (app/survey/CompatWrapper.kt). The app's own
 * uses of u1.a_2 point at the real calls (GAPS B1).
 */
package u1;

public final class a_2 {
    public static void j(String message, boolean condition) {
    }
}
