/*
 * Stand-in for a fragment special-effects internal (probably DefaultSpecialEffectsController's
 * animation effect, whose c.a is the operation it completes) under the name that the library
 * code in app/tasks/DispatchRunnable.kt kind 8 uses. Only the fields it reads.
 */
package androidx.fragment.app;

public class f_2 {
    public Info c;

    /** The effect's animation info; a is its operation. */
    public static class Info {
        public Object a;
    }
}
