/*
 * Stand-in for appcompat's androidx.appcompat.view.ActionMode under the name that the library branches of app/support/MultiTypeHolder
 * (the ActionMode callback wrapper) use. Used only as a parameter type.
 */
package app.actionmode;

public abstract class ModeHandle {
}
