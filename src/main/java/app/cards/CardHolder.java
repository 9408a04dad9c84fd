package app.cards;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

/** The views of one asset card: the card (tag = asset id), its photo and the placeholder. */
public final class CardHolder {
    public final MaterialCardView card;
    public final View photo;
    public final View placeholder;

    public CardHolder(MaterialCardView card, View photo, View placeholder) {
        this.card = card;
        this.photo = photo;
        this.placeholder = placeholder;
    }
}
