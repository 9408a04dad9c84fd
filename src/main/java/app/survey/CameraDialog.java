/*
 * Dialog tied to a camera sensor dialog that turns the back key into either a dismissal or a
 * discard confirmation, depending on the owner's extraEnabled flag.
 */
package app.survey;

import android.app.Dialog;

import cl.catastropoc.MainActivity;

public final class CameraDialog extends Dialog {
  public final CameraSensorDialog owner;

  public CameraDialog(final CameraSensorDialog owner, final MainActivity activity) {
    super(activity, 2131755691);
    this.owner = owner;
  }

  @Override
  public void onBackPressed() {
    if (owner.extraEnabled) owner.dismissDialog();
    else owner.confirmDiscard();
  }
}
