/*
 * Dialog click listener whose only action reads the static CameraSensorDialog.FACTORY into a
 * local.
 */
package app.survey;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CameraControllerFactory companion = CameraSensorDialog.FACTORY;
    }
}
