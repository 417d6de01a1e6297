package com.wellaren.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Declared so that the screens can open it; its own content is not in this code.
 */
public final class MediaPlayerActivity extends AppCompatActivity {
}
