/* Stand-in for the analytics service, which is not rebuilt here: screen views go to the log. */
package com.wellaren.helper;

import android.util.Log;

public final class Tracker {
    public void trackScreen(String name) {
        Log.i("Tracker", "screen view: " + name);
    }
}
