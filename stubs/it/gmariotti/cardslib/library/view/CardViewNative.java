/*
 * Stand-in for the cards library's card view, with the members the app calls: shows the header of
 * its card, then one view per row; a tap on a row goes to that row's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    /**
     * A card that is not a CardWithList shows nothing in this stub, while the library's view draws
     * every card.
     */
    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        if (!(card instanceof CardWithList)) {
            return;
        }
        final CardWithList list = (CardWithList) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (list.cardHeader != null) {
            View header = inflater.inflate(list.cardHeader.layout, this, false);
            list.cardHeader.setupInnerViewElements(header);
            addView(header);
        }
        for (final CardWithList.ListObject row : list.listItems) {
            View view = list.setupChildView(row, inflater.inflate(list.getChildLayoutId(), this, false));
            if (row instanceof CardWithList.DefaultListObject) {
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        CardWithList.OnItemClickListener listener = ((CardWithList.DefaultListObject) row).listener;
                        if (listener != null) {
                            listener.onItemClick(row);
                        }
                    }
                });
            }
            addView(view);
        }
    }

    /** Replaces the card shown. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
