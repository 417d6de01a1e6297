/*
 * Stand-in for the image library's (Fresco's) request builder, with the members the app calls: the
 * request is the image's Uri.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    private final Uri uri;

    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public Uri build() {
        // Returns the Uri itself, where the library builds an ImageRequest.
        return uri;
    }
}
