/*
 * Show listener that opens a bottom sheet fully as soon as it appears, by setting the state of the
 * sheet's behavior. Both modes run the same steps.
 */
package app.survey;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ExpandOnShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final BottomSheetDialog dialog;

    public ExpandOnShowListener(BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog summary = this.dialog;
        switch(mode) {
            case 0:
                if(summary.getBehavior() == null) {
                    summary.getBehavior();
                }
                // 3 is the expanded state of the bottom sheet
                summary.getBehavior().setState(3);
                return;
            // Any mode other than 0 repeats mode 0 exactly, so the mode value never changes the
            // result.
            default:
                if(summary.getBehavior() == null) {
                    summary.getBehavior();
                }
                summary.getBehavior().setState(3);
        }
    }
}
