/*
 * Stand-in for Material's TextInputLayout dropdown-menu end icon delegate
 * (com.google.android.material.textfield.DropdownMenuEndIconDelegate, package-private in the
 * served Material 1.12) under the name that the library code in the app uses (ClickAction
 * kind 4). Only the members the code calls; no behaviour.
 */
package k2;

public class j_2 {
    /** Shows or hides the dropdown (the end icon's click action). */
    public void u() {
    }

    /** The dropdown field (autoCompleteTextView; ActionRunnable kind 9). */
    public android.widget.AutoCompleteTextView h;

    /** Whether the dropdown was showing at the last check (dropdownPopupDirty). */
    public boolean m;

    /** Sets the end icon checked state (setEndIconChecked; ActionRunnable kind 9). */
    public void t(boolean checked) {
    }

    /** When the dropdown was last activated (dropdownPopupActivatedAt; GestureTouchListener kind 1). */
    public long o;
}
