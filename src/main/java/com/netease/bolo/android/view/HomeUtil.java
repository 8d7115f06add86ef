/*
 * Formats a duration given in whole seconds as "mm:ss", or "hh:mm:ss" once it reaches an hour.
 */
package com.netease.bolo.android.view;

public class HomeUtil {
	public static final String getDurationString(long duration) {
		// Example: 3725 gives second 5, minute 62, hour 1, then minute 2, so "01:02:05"; 125 gives
		// hour 0 and "02:05".
		long second = duration % Constant.TIME_MINUTE_TO_SECOND;
		long minute = duration / Constant.TIME_MINUTE_TO_SECOND;
		long hour = minute / Constant.TIME_HOUR_TO_MINUTE;
		minute =minute % Constant.TIME_HOUR_TO_MINUTE;
		return  hour > 0 ? String.format("%1$02d:%2$02d:%3$02d", hour, minute,
				second) : String.format("%1$02d:%2$02d", minute, second);
	}
}
