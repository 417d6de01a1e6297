/*
 * Stand-in for the image library's controller builder base, under the shortened name the app
 * calls: holds the image address that the built controller shows.
 */
package com.facebook.drawee.c;

import android.net.Uri;

public abstract class b_2 {
    /** Retry on tap; this stand-in never retries. */
    public boolean d = true;
    public Uri uri;
}
