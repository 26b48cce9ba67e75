// Stand-in for the card library's card header (kept under the obfuscated name the app uses): a layout, and a title
// that a(View) puts into the inflated layout.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /** Fills the inflated header layout. */
    public void a(View view) {
    }
}
