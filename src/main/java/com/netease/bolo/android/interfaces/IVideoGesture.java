package com.netease.bolo.android.interfaces;

/**
 * 视频手势组件
 */
public interface IVideoGesture {
	/**
	 * VideoGestureHelper divides this value by 1000 and formats the result as seconds, so it is
	 * treated as milliseconds.
	 */
	public long getVideoTotleTime();
	/**
	 * 双击
	 */
	public void handleDoubleTap();
	
	/**
	 * 点击
	 */
	public void handleSingleTapUp();
	
	/**
	 * 修改亮度
	 */
	public void handleModifyBright();
	
	/**
	 * 修改音量
	 */
	public void handleModifyVolume();
	
	/**
	 * 修改进度条 --快进
	 */
	public long handleModifyProgressForward();
	
	/**
	 * 修改进度条 --快退
	 */
	public long handleModifyProgressBack();
}
