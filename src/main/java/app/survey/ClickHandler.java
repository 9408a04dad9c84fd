/*
 * Handles a click in one of three ways chosen by mode. Mode 0 disables the detail binding's
 * refresh button, sets its text from a string resource and asks the activity to refresh the asset
 * for key from the server. Mode 1 loads the history for key into the binding. Any other mode reads
 * the payload as a SortItem and loads photo times for its tree number. The three-argument
 * constructor fixes mode 1.
 */
package app.survey;

import android.view.View;

import cl.catastropoc.MainActivity;

import com.google.android.material.button.MaterialButton;

import app.action.ResultCallback;
import app.binding.DetailContentBinding;

public final class ClickHandler
implements android.view.View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final String key;
    public final Object payload;

    public ClickHandler(MainActivity activity, String key, DetailContentBinding detailContentBinding) {
        this.mode = 1;
        this.activity = activity;
        this.key = key;
        this.payload = detailContentBinding;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                DetailContentBinding detailContentBinding = (DetailContentBinding)this.payload;
                MaterialButton materialButton = detailContentBinding.refreshButton;
                // Disabled before the request starts, so further taps do nothing while it stays
                // disabled.
                materialButton.setEnabled(false);
                materialButton.setText(2131689516);
                this.activity.refreshAssetFromServer(this.key, new ResultCallback(11, detailContentBinding));
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                String key = this.key;
                DetailContentBinding detailContentBinding = (DetailContentBinding)this.payload;
                mainActivity.loadHistory(key, detailContentBinding);
                return;
            }
        }
        // A null payload makes this click do nothing.
        SortItem sortItem = (SortItem)this.payload;
        if (sortItem != null) {
            String description = this.activity.describeTree(this.key);
            this.activity.loadPhotoTimes(sortItem.treeNumber, 0, description);
        }
    }

    /**
     * Any mode may be given here, but the payload must suit it: a DetailContentBinding for modes 0
     * and 1, and a SortItem or null otherwise, or the cast in onClick fails.
     */
    public ClickHandler(Object payload, MainActivity activity, String key, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.activity = activity;
        this.key = key;
    }
}
