/*
 * Stand-in for the image library's image view: shows the image of its controller's Uri, a
 * resource ("res" Uri) at once, an http(s) address fetched off the UI thread.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.c.b_2;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private b_2 controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public b_2 getController() {
        return controller;
    }

    public void setController(b_2 controller) {
        this.controller = controller;
        final Uri uri = controller.uri;
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        setImageDrawable(null);
        new Thread(new Runnable() {
            public void run() {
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
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
