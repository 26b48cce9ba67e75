// Stand-in for the card library's card header: a layout, and a title that setupInnerViewElements puts into the
// inflated layout.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

/**
 * setupInnerViewElements fills nothing here, unlike the card library's header, which puts mTitle
 * into its title text view.
 */
public class CardHeader {
    protected String mTitle;
    public final int innerLayout;

    public CardHeader(Context context, int innerLayout) {
        this.innerLayout = innerLayout;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /** Fills the inflated header layout. */
    public void setupInnerViewElements(View view) {
    }
}
