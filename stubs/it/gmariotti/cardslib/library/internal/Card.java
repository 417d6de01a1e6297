/*
 * Stand-in for the cards library's Card, with the member the app calls: the base of every card
 * that a CardViewNative shows. Written from the app's calls, not from the library.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    private final Context context;

    public Card(Context context) {
        this.context = context;
    }

    /** The context the card was made with. */
    public Context getContext() {
        return context;
    }
}
