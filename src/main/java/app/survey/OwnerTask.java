/*
 * Runnable run on a CameraSensorDialog's handler that picks its work by an action code: 0 starts a
 * capture, and any other value clears the status text and redraws the status. PhotoMetadataTask
 * posts both kinds after saving a photo.
 */
package app.survey;

public final class OwnerTask implements Runnable {
    public final int action;
    public final CameraSensorDialog owner;

    public OwnerTask(CameraSensorDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.owner.startCapture();
                return;
            default:
                // clears the transient status message
                CameraSensorDialog cameraSensorDialog = this.owner;
                cameraSensorDialog.failureMessage = null;
                cameraSensorDialog.refreshStatus();
                return;
        }
    }
}
