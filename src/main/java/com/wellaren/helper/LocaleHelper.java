package com.wellaren.helper;

import android.content.Context;

import java.util.Locale;

public final class LocaleHelper {
	/** The Accept-Language header value of the device's locale. */
	public static String getAcceptLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.toLanguageTag() + "," + locale.getLanguage() + ";q=0.8";
	}
}
