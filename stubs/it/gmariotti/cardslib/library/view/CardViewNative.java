// Stand-in for the card library's card view: shows a card's views one below the other.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Extends LinearLayout here, whereas the card library's view is built on CardView.
 */
public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        card.render(this);
    }

    public Card getCard() {
        return card;
    }

    public void replaceCard(Card card) {
        setCard(card);
    }
}
