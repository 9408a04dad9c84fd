package common;

import app.capture.FlagSupplier;

/** The camera dialog's check under the name it uses (FlagSupplier). */
public final class CameraReadyCallback extends FlagSupplier {
    public CameraReadyCallback(int kind, Object first, Object second) {
        super(kind, first, second);
    }
}
