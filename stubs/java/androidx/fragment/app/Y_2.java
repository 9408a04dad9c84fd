/*
 * Stand-in for a fragment special-effects operation (probably SpecialEffectsController.Operation,
 * c = completeEffect) under the name that the library code in app/tasks/DispatchRunnable.kt
 * kind 8 uses. Only that member; no behaviour.
 */
package androidx.fragment.app;

public class Y_2 {
    public void c(f_2 effect) {
    }
}
