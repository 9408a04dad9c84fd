/*
 * Dialog button handler that acts on a pending visit, with the action chosen by kind. Kind 0
 * discards the visit and reopens the pending-visit dialog. Any other kind makes the visit's asset
 * active and opens either the location measurement or the visit dialog.
 */
package app.survey;

import android.content.DialogInterface;

import cl.catastropoc.MainActivity;

public final class ConfirmActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final PendingVisit visit;

    public ConfirmActionClickListener(MainActivity activity, PendingVisit visit, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.visit = visit;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        PendingVisit visit = this.visit;
        // The pressed button (which) is ignored; only kind decides the action.
        switch (kind) {
            case 0:
                activity.discardVisit(visit.assetId);
                activity.showPendingVisitDialog();
                break;
            default:
                String assetId = visit.assetId;
                activity.setActiveAssetId(assetId);
                // The panel is refreshed after the active asset changes, so it shows the new asset
                // before the next dialog opens.
                activity.refreshPanel();
                // Only a new visit with no location goes to location measurement first. It gets
                // two ActivityCallTask callbacks that share the asset id and differ in their kind,
                // 0 and 1.
                if (visit.isNew && !visit.hasLocation) {
                    activity.showLocationMeasure(assetId, true, new ActivityCallTask(activity, assetId, 0), new ActivityCallTask(activity, assetId, 1));
                } else {
                    activity.showVisitDialog(assetId);
                }
                break;
        }
    }
}
