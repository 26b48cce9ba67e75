// Stand-in for the card library's card (kept under the obfuscated name the app uses): a card is built, then shown
// by a CardViewNative.
package it.gmariotti.cardslib.library.a;

import android.view.ViewGroup;

public abstract class b_2 {
    /** Builds the card from its parts. */
    public abstract void w();

    /** Adds the built card's views to the view that shows it. */
    public abstract void render(ViewGroup parent);
}
