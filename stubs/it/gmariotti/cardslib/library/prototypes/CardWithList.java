// Stand-in for the card library's card with a list: a header, then one row layout per row, a tap on a row calling
// that row's listener.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    protected final Context mContext;
    private CardHeader header;
    private List<ListObject> rows;

    public CardWithList(Context context) {
        this.mContext = context;
    }

    protected abstract CardHeader initCardHeader();

    /** Sets the card up before it is built. */
    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    /** The layout of a row. */
    public abstract int getChildLayoutId();

    /** Fills a row's inflated layout. */
    public abstract View setupChildView(ListObject row, View view);

    @Override
    public void init() {
        initCard();
        header = initCardHeader();
        rows = initChildren();
    }

    @Override
    public void render(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headerView = inflater.inflate(header.innerLayout, parent, false);
        header.setupInnerViewElements(headerView);
        parent.addView(headerView);
        for (final ListObject row : rows) {
            View rowView = setupChildView(row, inflater.inflate(getChildLayoutId(), parent, false));
            final OnItemClickListener listener = ((DefaultListObject) row).listener;
            if (listener != null) {
                rowView.setOnClickListener(view -> listener.onItemClick(row));
            }
            parent.addView(rowView);
        }
    }

    /** A row. */
    public interface ListObject {
    }

    /** A row's click listener. */
    public interface OnItemClickListener {
        /**
         * The card library's listener also receives the list view, the row's view and its
         * position; this stub passes only the row.
         */
        void onItemClick(ListObject row);
    }

    /** A row of a card. */
    public static class DefaultListObject implements ListObject {
        private OnItemClickListener listener;

        /**
         * The parent card is ignored here, unlike the card library's row, which keeps it.
         */
        public DefaultListObject(Card parentCard) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
