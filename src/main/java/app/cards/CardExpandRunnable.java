package app.cards;

import android.view.View;
import android.view.ViewGroup;

import cl.catastropoc.MainActivity;

import com.google.android.material.card.MaterialCardView;

/**
 * Expands or collapses a card of the cards container: collapsed, only the card's first child (its
 * header) shows; expanded, all of it. An expanded card is scrolled into view.
 */
public final class CardExpandRunnable implements Runnable {
    public final MainActivity activity;
    public final MaterialCardView card;
    public final boolean expanded;

    public CardExpandRunnable(MainActivity activity, MaterialCardView card, boolean expanded) {
        this.activity = activity;
        this.card = card;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        View content = this.card.getChildAt(0);
        if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            for (int i = 1; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(this.expanded ? View.VISIBLE : View.GONE);
            }
        }
        if (this.expanded) {
            this.card.requestRectangleOnScreen(new android.graphics.Rect(0, 0, this.card.getWidth(), this.card.getHeight()));
        }
    }
}
