/*
 * Stand-in for appcompat's SupportActionModeWrapper (a framework ActionMode over an appcompat
 * one) under the name that the library branches of app/support/MultiTypeHolder use. Only its type; no behaviour.
 */
package app.actionmode;

import android.view.ActionMode;

public abstract class ModeWrapper extends ActionMode {
}
