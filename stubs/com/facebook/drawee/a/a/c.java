/*
 * Stand-in for the image library's pipeline controller builder, under the shortened name the app
 * calls: a(request) sets the image, a(old) takes over the old controller, c() builds.
 */
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.c.b_2;

public class c extends b_2 {
    public c a(Uri request) {
        uri = request;
        return this;
    }

    /** The old controller is replaced by the one built here. */
    public c a(b_2 oldController) {
        return this;
    }

    public c c() {
        return this;
    }
}
