/*
 * Dialog button listener that saves a visit through MainActivity.saveVisit, forwarding the card
 * binding, label, pending visit, TimedSample and sheet it was built with. The mode chosen at
 * construction only sets saveVisit's last argument: 0 passes true, and any other value passes
 * false. The pressed button's index is ignored.
 */
package app.survey;

import android.content.DialogInterface;

import app.binding.CardBinding;

import cl.catastropoc.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CardBinding binding;
    public final MainActivity activity;
    public final String label;
    public final PendingVisit session;
    public final TimedSample listener;
    public final BottomSheetDialog dialog;

    public ConfirmDialogClickListener(CardBinding binding, MainActivity activity, String label, PendingVisit session, TimedSample listener, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.binding = binding;
        this.activity = activity;
        this.label = label;
        this.session = session;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(mode) {
            case 0:
                MainActivity.saveVisit(binding, activity, label, session, listener, dialog, true);
                return;
            default:
                MainActivity.saveVisit(binding, activity, label, session, listener, dialog, false);
        }
    }
}
