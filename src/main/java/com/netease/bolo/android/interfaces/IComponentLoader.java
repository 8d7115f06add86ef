package com.netease.bolo.android.interfaces;

/**
 * 基本组件加载器
 */
public interface IComponentLoader {
	/**
	 * 加载中
	 */
	public void onLoading();
	/**
	 * 加载成功
	 */
	public void onLoadSucess();
	/**
	 * 加载失败
	 */
	public void onLoadFailed();
}
