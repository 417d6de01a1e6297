package com.wellaren.util;

import android.webkit.MimeTypeMap;

public final class MimeUtils {
	/** The MIME type of the address's file extension, or null. */
	public static String getMimeType(String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		return extension.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
	}
}
