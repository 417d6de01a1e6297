/* Stand-in for the image library's (Fresco's) entry point, with the member the app calls. */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        // Needs no Fresco.initialize call first, unlike the library.
        return new PipelineDraweeControllerBuilder();
    }
}
