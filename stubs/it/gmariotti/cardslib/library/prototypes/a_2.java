/*
 * Stand-in for the cards library's card with a list, under the shortened names the app calls:
 * A() builds the header (a()), the card (b()) and the rows (c()); each row is shown in the layout
 * of d() and set up by a(row, view); a tap on a row calls its d listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public i cardHeader;
    public List<c> listItems;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c> c();

    /** The layout of one row. */
    public abstract int d();

    /** Sets up the view of one row. */
    public abstract View a(c row, View view);

    /** Builds the header, the card and its rows. */
    public void A() {
        cardHeader = a();
        b();
        listItems = c();
    }

    /** Whether the card may be swiped away; this stand-in has no swiping, so it shows it either way. */
    public void a(boolean swipeable) {
    }

    /** A row of the list. */
    public interface c {
    }

    /** Called with the row that was tapped. */
    public interface d {
        void a(c row);
    }

    /** A row that belongs to a card and has a click listener. */
    public static class a_3 implements c {
        public final b_2 card;
        public d listener;

        public a_3(b_2 card) {
            this.card = card;
        }

        public void a(d listener) {
            this.listener = listener;
        }
    }
}
