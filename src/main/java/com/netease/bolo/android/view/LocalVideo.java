/*
 * Serializable carrier of one video's id, URL, start position, auto-play flag, new-activity flag
 * and an attached download item, with plain getters and setters that do no validation.
 */
package com.netease.bolo.android.view;

import java.io.Serializable;

public class LocalVideo implements Serializable {
	private String videoId;
	private String videoUrl;
	/**
	 * Starts at -1, which is distinct from any position of zero or more that a caller sets.
	 */
	private long position = -1;
	/**
	 * Defaults until set: autoPlay false, newActivity true.
	 */
	private boolean autoPlay = false;
	private boolean newActivity = true;
	private DownloadVideoItem downloadVideoItem;
	
	public String getVideoId() {
		return videoId;
	}
	
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	
	public String getVideoUrl() {
		return videoUrl;
	}
	
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public boolean isNewActivity() {
		return newActivity;
	}

	public void setNewActivity(boolean newActivity) {
		this.newActivity = newActivity;
	}

	public void setDownloadVideoItem(DownloadVideoItem downloadVideoItem) {
		this.downloadVideoItem = downloadVideoItem;
	}

	public DownloadVideoItem getDownloadVideoItem() {
		return downloadVideoItem;
	}
}
