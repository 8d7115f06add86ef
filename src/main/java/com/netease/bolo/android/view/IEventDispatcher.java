/*
 * Declares a single dispatchEvent entry point taking an int event code and free-form arguments,
 * plus the code tables: dispatcher kinds, video playback states, activity lifecycle,
 * operation-content, keyboard and push-streaming events.
 */
package com.netease.bolo.android.view;

public interface IEventDispatcher {
	int DISPATCHER_TYPE_VIDEO = 1;
	int DISPATCHER_TYPE_PUSH = 2;
	int DISPATCHER_TYPE_WATCH = 3;
	
	/** 视频播放状态分发值 **/
	int EVENT_VIDEO_STATE_PREPARED = 1001;
	int EVENT_VIDEO_STATE_STARTED = 1002;
	int EVENT_VIDEO_STATE_LOADING = 1003;
	int EVENT_VIDEO_STATE_LOAD_FAIL = 1004;
	int EVENT_VIDEO_STATE_LOAD_OK = 1005;
	int EVENT_VIDEO_STATE_PAUSED = 1006;
	int EVENT_VIDEO_STATE_COMPLETION = 1015;
	/** Activity 分发 **/
	int EVENT_ACTIVITY_ONPAUSE = 1007;
	int EVENT_ACTIVITY_ONRESUME = 1008;
	int EVENT_ACTIVITY_ONDESTORY = 1009;

	/** 视频运营相关事件 **/
	/** 开始加载运营视频 **/
	int EVENT_OPERATION_VIDEO_MAIN_START = 1011;
	/** 显示运营内容 **/
	int EVENT_OPERATION_SHOW = 1012;
	/** 隐藏运营内容 **/
	int EVENT_OPERATION_HIDE = 1013;
	/** 运营内容快进 **/
	int EVENT_OPERATION_SEEK_TO = 1014;
	 
	/** 键盘相关事件 **/
	int EVENT_KEYBOARD_DISMISS = 2001;
	int EVENT_KEYBOARD_APPEAR = 2002;
	
	/**=========消息推送相关事件 begin==========**/
    int EVENT_PUSH_ACTIVITY_DESTROY = 1007;
    int EVENT_PUSH_ACTIVITY_PAUSE = 1006;
    int EVENT_PUSH_ACTIVITY_RESUME = 1005;
    int EVENT_PUSH_ACTIVITY_RESTART = 1004;
    int EVENT_PUSH_MEDIA_RELEASE = 1003;
    int EVENT_PUSH_STOP_STREAMING = 1002;
    int EVENT_PUSH_START_STREAMING = 1001;
    int EVENT_PUSH_FLASHLIGHT_ENABLED = 1012;
	
    int EVENT_PUSH_SWITCH_CAMERA = 1009;
    int EVENT_PUSH_SHOW_CAMERA_FUNCTION = 1013;
    int EVENT_PUSH_SWITCH_DEFINITION = 1010;
    /**=========消息推送相关事件 end==========**/
    
	void dispatchEvent(int event, Object... args);

}
