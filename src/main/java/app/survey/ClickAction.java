/*
 * Click listener that runs one of six actions selected by kind on its target: invoke a
 * session-details action or a plain function, dismiss a dialog, empty a text field, call u on its
 * target, or switch a field between masked and visible password text.
 */
package app.survey;

import android.app.Dialog;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.functions.Function0;

public final class ClickAction implements View.OnClickListener {
    /**
     * Values 0 to 4 each pick a fixed action and any other value falls to the password toggle;
     * target must have the type that action casts to, or the click throws.
     */
    public final int kind;
    public final Object target;

    public ClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    ((SessionDetailsAction) this.target).invoke();
                    return;
                }
            case 1:
                {
                    ((Function0) this.target).invoke();
                    return;
                }
            case 2:
                ((Dialog) this.target).dismiss();
                return;
            case 3:
                {
                    // Vacía el campo de texto.
                    k2.d_2 clearDelegate = (k2.d_2) this.target;
                    EditText editText = clearDelegate.i;
                    if (editText != null) {
                        Editable text = editText.getText();
                        // Focus moves to the field only when the tapped view itself holds focus.
                        if (view.hasFocus()) {
                            clearDelegate.i.requestFocus();
                        }
                        // A null Editable is skipped, but q is still called on the delegate.
                        if (text != null) {
                            text.clear();
                        }
                        clearDelegate.q();
                    }
                    return;
                }
            case 4:
                ((k2.j_2) this.target).u();
                return;
            default:
                {
                    // Alterna entre mostrar y ocultar la contraseña sin mover el cursor.
                    k2.u_2 passwordDelegate = (k2.u_2) this.target;
                    EditText editText = passwordDelegate.f;
                    if (editText != null) {
                        // Read before the transformation is swapped; -1 means no selection, which
                        // the check below leaves alone.
                        int selectionEnd = editText.getSelectionEnd();
                        EditText current = passwordDelegate.f;
                        // A field under a PasswordTransformationMethod is unmasked by setting
                        // null; any other state, including a different transformation, becomes
                        // masked.
                        if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            passwordDelegate.f.setTransformationMethod(null);
                        } else {
                            passwordDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        if (selectionEnd >= 0) {
                            passwordDelegate.f.setSelection(selectionEnd);
                        }
                        passwordDelegate.q();
                    }
                    return;
                }
        }
    }
}
