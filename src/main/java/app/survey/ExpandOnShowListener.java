package app.survey;

import android.content.DialogInterface;

import cl.catastropoc.MainActivity;

public final class ExpandOnShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final K1.n_2 dialog;

    public ExpandOnShowListener(K1.n_2 dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        K1.n_2 summary = this.dialog;
        // Both modes run the same steps: if a0 is null, g() is called before a0 is used.
        switch(mode) {
            case 0:
                AppLog log = MainActivity.defaultMode;
                if(summary.a0 == null) {
                    summary.g();
                }
                // 3 is the expanded state of the bottom sheet
                summary.a0.O(3);
                return;
            default:
                AppLog log2 = MainActivity.defaultMode;
                if(summary.a0 == null) {
                    summary.g();
                }
                summary.a0.O(3);
        }
    }
}
