/*
 * Stand-in for the cards library's CardHeader, with the members the app calls: a title and a layout
 * that setupInnerViewElements fills.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    public final int layout;
    public String mTitle;

    public CardHeader(Context context, int layout) {
        this.layout = layout;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Fills the header's view; subclasses set their own views up. */
    public void setupInnerViewElements(View view) {
    }
}
