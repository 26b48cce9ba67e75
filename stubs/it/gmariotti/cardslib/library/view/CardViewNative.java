// Stand-in for the card library's card view: shows a card's views one below the other.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;

public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        card.render(this);
    }

    public b_2 getCard() {
        return card;
    }

    /** Replaces the card shown. */
    public void a(b_2 card) {
        setCard(card);
    }
}
