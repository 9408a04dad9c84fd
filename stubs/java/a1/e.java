/*
 * Stand-in for the owner type of androidx.activity's back-callback pair (a LifecycleOwner) under
 * the name that the library copy app/core/BackCallbackInfo uses. Used only as a type.
 */
package a1;

public interface e {
}
