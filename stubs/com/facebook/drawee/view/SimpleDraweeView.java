/*
 * Stand-in for the image library's (Fresco's) image view: shows the image of its controller's Uri,
 * a resource ("res" Uri) at once, an http(s) address fetched off the UI thread. Fresco is served,
 * but its pipeline keeps images in memory through its own Android native library, which the JVM
 * that runs the app here can't load.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private PipelineDraweeControllerBuilder controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipelineDraweeControllerBuilder getController() {
        return controller;
    }

    public void setController(PipelineDraweeControllerBuilder controller) {
        this.controller = controller;
        final Uri uri = controller.uri;
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        setImageDrawable(null);
        new Thread(new Runnable() {
            public void run() {
                // Each call fetches the image again through a plain URL stream with no cache,
                // whereas Fresco's pipeline caches images.
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        public void run() {
                            if (getController() != null && uri.equals(getController().uri)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure the view stays blank and only the stack trace prints.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
