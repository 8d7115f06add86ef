/*
 * Shared constants: factors for converting milliseconds to seconds and seconds to minutes and
 * hours, plus two build switches.
 */
package com.netease.bolo.android.view;

public class Constant {
	public static final String VERSION = "version";
	public static final long TIME_ONE_SECOND = 1000;
	public static final long TIME_MINUTE_TO_SECOND = 60;
	public static final long TIME_HOUR_TO_MINUTE = 60;
	
	/**
	 * 是否开测试开关
	 */
	public static final boolean TEST = true;
	
	public static final boolean DEBUG = true;
	}
