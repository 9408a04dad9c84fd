/*
 * Stand-in for Material's TextInputLayout clear-text end icon delegate
 * (com.google.android.material.textfield.ClearTextEndIconDelegate, package-private in the served
 * Material 1.12) under the name that the library code in the app uses (ClickAction kind 3).
 * Only the members the code calls; no behaviour.
 */
package k2;

import android.widget.EditText;

public class d_2 {
    /** The field's EditText (editText). */
    public EditText i;

    /** Refreshes the end icon's state (refreshIconState). */
    public void q() {
    }

    /** Shows or hides the clear-text icon, animated (animateIcon; ActionRunnable kind 8). */
    public void t(boolean show) {
    }
}
