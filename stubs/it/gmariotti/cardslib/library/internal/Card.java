// Stand-in for the card library's card: a card is built, then shown by a CardViewNative.
package it.gmariotti.cardslib.library.internal;

import android.view.ViewGroup;

/**
 * setSwipeable ignores its argument here, unlike the card library's card, which keeps the flag for
 * swipe-to-dismiss.
 */
public abstract class Card {
    /** Builds the card from its parts. */
    public abstract void init();

    /** Adds the built card's views to the view that shows it. */
    public abstract void render(ViewGroup parent);

    /** Swiping a card away, which this stand-in does not offer. */
    public void setSwipeable(boolean swipeable) {
    }
}
