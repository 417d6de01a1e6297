/*
 * Stand-in for the cards library's CardWithList, with the members the app calls: init() builds the
 * header (initCardHeader()), the card (initCard()) and the rows (initChildren()); each row is shown
 * in the layout of getChildLayoutId() and set up by setupChildView(row, view); a tap on a row calls
 * its OnItemClickListener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    public CardHeader cardHeader;
    public List<ListObject> listItems;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract int getChildLayoutId();

    public abstract View setupChildView(ListObject row, View view);

    public void init() {
        cardHeader = initCardHeader();
        initCard();
        listItems = initChildren();
    }

    /**
     * A flag of the library's card that the app clears in initCard(); which one does not show from
     * the app's calls, so it keeps the short name it has there. This stand-in shows the card either
     * way.
     */
    public void a(boolean flag) {
    }

    /** A row of the list. */
    public interface ListObject {
    }

    /** Called with the row that was tapped. */
    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }

    /** A row of a card, with a click listener; this stand-in needs nothing of the card. */
    public static class DefaultListObject implements ListObject {
        public OnItemClickListener listener;

        public DefaultListObject(Card card) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
