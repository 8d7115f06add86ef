/*
 * Callbacks a video screen exposes for sharing, favoriting and sending danmaku.
 */
package com.netease.bolo.android.view;

public interface IVideoContentComponent {
	public void doShare();
	public boolean isFavor();
	public void doFavor(boolean is_favor);
	public void doSendDanmaku();
}
