// Stand-in for the card library's card with a list (kept under the obfuscated names the app uses): a header, then one
// row layout per row, a tap on a row calling that row's listener.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public final Context v;
    private i header;
    private List<c_2> rows;

    public a_2(Context context) {
        this.v = context;
    }

    /** The header. */
    protected abstract i a();

    /** Sets the card up before it is built. */
    protected abstract void b();

    /** The rows. */
    protected abstract List<c_2> c();

    /** The layout of a row. */
    public abstract int d();

    /** Fills a row's inflated layout. */
    public abstract View a(c_2 row, View view);

    /** An option of the real library's list that this stand-in does not show. */
    protected void a(boolean option) {
    }

    @Override
    public void w() {
        b();
        header = a();
        rows = c();
    }

    @Override
    public void render(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headerView = inflater.inflate(header.layoutId, parent, false);
        header.a(headerView);
        parent.addView(headerView);
        for (final c_2 row : rows) {
            View rowView = a(row, inflater.inflate(d(), parent, false));
            final d_2 listener = ((a_3) row).listener;
            if (listener != null) {
                rowView.setOnClickListener(view -> listener.a(row));
            }
            parent.addView(rowView);
        }
    }

    /** A row. */
    public interface c_2 {
    }

    /** A row's click listener. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** A row of a card. */
    public static class a_3 implements c_2 {
        private d_2 listener;

        public a_3(b_2 card) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }
}
