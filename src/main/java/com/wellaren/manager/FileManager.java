package com.wellaren.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.ufc.live.updates.R;

import java.io.File;

/**
 * The app's download folder, in the device's downloads.
 */
public final class FileManager {
	private final File downloadFolder;

	public FileManager(Context context) {
		downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				context.getString(R.string.app_name));
	}

	public void ensureDownloadFolder() {
		downloadFolder.mkdirs();
	}

	/** The file name from the content disposition, the address and the MIME type. */
	public String getFileName(String contentDisposition, String url, String mimeType) {
		return URLUtil.guessFileName(url, contentDisposition, mimeType);
	}

	public Uri getFileUri(String fileName) {
		return Uri.fromFile(new File(downloadFolder, fileName));
	}
}
