/*
 * Each call hands the state captured at construction to behavior.v and reports the action as
 * handled, whatever view it receives.
 */
package sidesheet;

import H0.n_2;

import android.view.View;

import sidesheet.SideSheetBehavior;

public final class SideSheetHideListener implements n_2 {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetHideListener(SideSheetBehavior sideSheetBehavior, int i) {
        this.behavior = sideSheetBehavior;
        this.state = i;
    }

    @Override
    public final boolean d(View view) {
        this.behavior.v(this.state);
        return true;
    }
}
