package com.wellaren.helper;

import android.util.Log;

public final class ErrorLogger {
	public static void log(Throwable throwable) {
		Log.e("Wellaren", String.valueOf(throwable.getMessage()), throwable);
	}
}
