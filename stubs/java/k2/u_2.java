/*
 * Stand-in for Material's TextInputLayout password-toggle end icon delegate
 * (com.google.android.material.textfield.PasswordToggleEndIconDelegate, package-private in the
 * served Material 1.12) under the name that the library code in the app uses (ClickAction
 * default kind). Only the members the code calls; no behaviour.
 */
package k2;

import android.widget.EditText;

public class u_2 {
    /** The field's EditText (editText). */
    public EditText f;

    /** Refreshes the end icon's state (refreshIconState). */
    public void q() {
    }
}
