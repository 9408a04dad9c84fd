/*
 * Keeps a button enabled only while the edited text is non-null and not blank, so text made only
 * of whitespace disables it. The other two watcher callbacks do nothing.
 */
package app.survey;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import kotlin.text.StringsKt;

public final class ButtonEnabler implements TextWatcher {
    public final Button button;

    public ButtonEnabler(Button button) {
        this.button = button;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.button.setEnabled((editable == null || StringsKt.isBlank(editable)) ? false : true);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
