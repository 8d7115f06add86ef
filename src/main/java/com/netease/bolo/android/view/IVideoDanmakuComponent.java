/*
 * Callbacks for a danmaku control: query the switch state, and react to input focus, switch
 * toggles, sent text, seeks and orientation.
 */
package com.netease.bolo.android.view;

public interface IVideoDanmakuComponent {
	public boolean isDanmakuSwitchChecked();
	public boolean isDanmakuSwitchEable();
	public void onDanmakuInputFocus();
	public void onDanmakuSwitchCheckChange(boolean checked);
	public void onDanmakuSend(String content);
	public void onDanmakuSeekTo(long position);
	public void isOrientationScreen(boolean ret);
}
