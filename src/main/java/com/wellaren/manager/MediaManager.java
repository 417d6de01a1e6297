package com.wellaren.manager;

/**
 * The media that the media player plays.
 */
public final class MediaManager {
	public String url;
	public String title;
	public boolean video;

	public void setMedia(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}
}
