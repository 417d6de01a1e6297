/*
 * Stand-in for the cards library's card view, under the name the app calls: shows the header of
 * its card, then one view per row; a tap on a row goes to that row's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        if (!(card instanceof a_2)) {
            return;
        }
        final a_2 list = (a_2) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (list.cardHeader != null) {
            View header = inflater.inflate(list.cardHeader.layout, this, false);
            list.cardHeader.a(header);
            addView(header);
        }
        for (final a_2.c row : list.listItems) {
            View view = list.a(row, inflater.inflate(list.d(), this, false));
            if (row instanceof a_2.a_3) {
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        a_2.d listener = ((a_2.a_3) row).listener;
                        if (listener != null) {
                            listener.a(row);
                        }
                    }
                });
            }
            addView(view);
        }
    }

    /** Replaces the card shown. */
    public void a(b_2 card) {
        setCard(card);
    }
}
