/*
 * Drives a margin animation on one view frame by frame, writing each interpolated value into the
 * layout params through behavior.a.O.
 */
package sidesheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import sidesheet.SideSheetBehavior;

import F1.a_2;

// Animates the sibling's margin from its start value down to 0.
public final class SideSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SideSheetBehavior behavior;
    public final ViewGroup.MarginLayoutParams params;
    public final int startMargin;
    public final View view;

    public SideSheetAnimationListener(SideSheetBehavior sideSheetBehavior, ViewGroup.MarginLayoutParams marginLayoutParams, int i, View view) {
        this.behavior = sideSheetBehavior;
        this.params = marginLayoutParams;
        this.startMargin = i;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.behavior.a.O(this.params, a_2.c(this.startMargin, 0, valueAnimator.getAnimatedFraction()));
        // Changing layout params fields does not trigger a relayout by itself, so each frame
        // requests one to show the new margin.
        this.view.requestLayout();
    }
}
