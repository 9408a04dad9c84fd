package app.capture;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A dialog button's action; kind 8 (the only kind the app builds) closes the dialog. */
public final class DialogAction implements Function0 {
    public final int kind;
    public final Object target;

    public DialogAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        ((Dialog) this.target).dismiss();
        return Unit.INSTANCE;
    }
}
