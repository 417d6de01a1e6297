package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onPreExecute on the UI thread, doInBackground off it and onPostExecute back on it; the
 * status is FINISHED once onPostExecute has run.
 */
public abstract class AsyncLoader {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public volatile Status status = Status.PENDING;

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();

	public final void execute() {
		status = Status.RUNNING;
		onPreExecute();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Object result = doInBackground();
				handler.post(new Runnable() {
					public void run() {
						onPostExecute(result);
						status = Status.FINISHED;
					}
				});
			}
		}).start();
	}
}
