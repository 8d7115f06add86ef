package com.netease.bolo.android.interfaces;

/**
 * 在视频，直播操作之前的界面的一些操作
 */
public interface PreSettingInterface {
	/**
	 * 是否原屏播放
	 * @param fullScreen
	 */
	void fullScreenPlay(boolean fullScreen);
	
}
