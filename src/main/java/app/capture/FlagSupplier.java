package app.capture;

import app.survey.CameraSensorDialog;

import kotlin.jvm.functions.Function0;

/**
 * A yes/no check handed to a task, picked by kind. Kind 4: the camera dialog still shows the
 * binding the camera is being bound for (CameraBindTask binds nothing otherwise).
 */
public final class FlagSupplier implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public FlagSupplier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 4:
                return ((CameraSensorDialog) this.first).views == this.second;
            default:
                throw new IllegalStateException("FlagSupplier kind " + this.kind);
        }
    }
}
