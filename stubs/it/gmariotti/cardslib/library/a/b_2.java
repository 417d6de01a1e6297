/*
 * Stand-in for the cards library's card, under the shortened name the app calls: the base of
 * every card that a CardViewNative shows. Written from the app's calls, not from the library.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** The context the card was made with. */
    public Context m() {
        return context;
    }
}
