package com.wellaren.helper;

import android.graphics.Color;

public final class ColorUtils {
	/** White on a dark background, black on a light one. */
	public static int getFontColor(int backgroundColor) {
		double luminance = 0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor)
				+ 0.114 * Color.blue(backgroundColor);
		return luminance < 128 ? Color.WHITE : Color.BLACK;
	}
}
