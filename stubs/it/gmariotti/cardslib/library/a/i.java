/*
 * Stand-in for the cards library's card header, under the shortened name the app calls: a title
 * (field A) and a layout that a(View) fills.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public final int layout;
    public String A;

    public i(Context context, int layout) {
        this.layout = layout;
    }

    /** Sets the title. */
    public void a(String title) {
        A = title;
    }

    /** Fills the header's view; subclasses set their own views up. */
    public void a(View view) {
    }
}
