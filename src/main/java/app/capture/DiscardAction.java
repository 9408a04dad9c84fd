package app.capture;

import app.survey.CameraSensorDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** After photos are discarded in the camera (kind 5): the dialog's status line is drawn again. */
public final class DiscardAction implements Function0 {
    public final int kind;
    public final CameraSensorDialog dialog;

    public DiscardAction(int kind, CameraSensorDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        this.dialog.refreshStatus();
        return Unit.INSTANCE;
    }
}
