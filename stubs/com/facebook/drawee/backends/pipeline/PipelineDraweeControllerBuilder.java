/*
 * Stand-in for the image library's (Fresco's) controller builder, with the members the app calls:
 * it holds the image address, and the controller it builds is the finished builder itself.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

public class PipelineDraweeControllerBuilder {
    /**
     * A flag of the library's builder that the app clears; which one does not show from the app's
     * calls, so it keeps the short name it has there. This stand-in does not read it.
     */
    public boolean d = true;
    public Uri uri;

    public PipelineDraweeControllerBuilder setImageRequest(Uri request) {
        uri = request;
        return this;
    }

    /** The old controller is replaced by the one built here. */
    public PipelineDraweeControllerBuilder setOldController(PipelineDraweeControllerBuilder oldController) {
        // The argument is ignored here, while the library's builder keeps it for reuse.
        return this;
    }

    public PipelineDraweeControllerBuilder build() {
        return this;
    }
}
