/*
 * One-shot layout listener: after the watched view's first layout change it queues a
 * CardExpandRunnable for the card and expanded flag on the binding's cards container.
 */
package app.survey;

import android.view.View;

import app.binding.ActivityMainBinding;
import app.cards.CardExpandRunnable;

import cl.catastropoc.MainActivity;

import com.google.android.material.card.MaterialCardView;

import kotlin.jvm.internal.Intrinsics;

public final class CardLayoutListener implements View.OnLayoutChangeListener {
    public final MainActivity activity;
    public final MaterialCardView card;
    public final boolean expanded;

    public CardLayoutListener(MainActivity mainActivity, MaterialCardView materialCardView, boolean expanded) {
        this.activity = mainActivity;
        this.card = materialCardView;
        this.expanded = expanded;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed on the first call, so each registration queues the expand only once.
        view.removeOnLayoutChangeListener(this);
        MainActivity mainActivity = this.activity;
        ActivityMainBinding activityMainBinding = mainActivity.binding;
        if (activityMainBinding != null) {
            // Posting defers the work until after the current layout pass.
            activityMainBinding.cardsContainer.post(new CardExpandRunnable(mainActivity, this.card, this.expanded));
        } else {
            // An unset binding raises Kotlin's uninitialized-property exception; the throw null
            // after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
