/*
 * Back-press handler for the visit form sheet. It saves the form into a draft on the activity,
 * closes the sheet and then routes onward. A new visit returns to the location measurement step;
 * an existing one reopens its asset by label.
 */
package app.survey;

import app.binding.CardBinding;

import cl.catastropoc.MainActivity;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

public final class FormSubmitCallback extends OnBackPressedCallback {
    public final MainActivity activity;
    public final PendingVisit session;
    public final CardBinding formBinding;
    public final BottomSheetDialog dialog;
    public final String label;

    public FormSubmitCallback(MainActivity activity, PendingVisit session, CardBinding formBinding, BottomSheetDialog dialog, String label) {
        // Passing true registers the callback as enabled, so it handles back presses from the
        // start.
        super(true);
        this.activity = activity;
        this.session = session;
        this.formBinding = formBinding;
        this.dialog = dialog;
        this.label = label;
    }

    @Override
    public final void handleOnBackPressed() {
        PendingVisit session = this.session;
        CardBinding formBinding = this.formBinding;
        SheetDraft z0 = new SheetDraft(((MaterialButtonToggleGroup)formBinding.toggleGroup).getCheckedButtonId(), session.visitId, String.valueOf(((TextInputEditText)formBinding.textField).getText()), ((MaterialSwitch)formBinding.switchField).isChecked());
        MainActivity activity = this.activity;
        // The draft is stored before the sheet is dismissed and before either next screen opens.
        activity.draft = z0;
        dialog.dismiss();
        if(session.isNew) {
            // The two ActivityCallTask instances differ only in their mode, 0 and 1.
            activity.showLocationMeasure(label, true, new ActivityCallTask(activity, label, 0), new ActivityCallTask(activity, label, 1));
            return;
        }
        activity.openAsset(label);
    }
}
