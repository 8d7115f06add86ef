/*
 * Shows a text message in a window added straight to the WindowManager and removes it after a
 * chosen number of milliseconds, rather than using Toast's two fixed lengths. The constructor
 * inflates the layout into a Toast only to obtain its view, then builds its own window parameters.
 * show adds the view and schedules a cancel message on a main-looper Handler, which removes the
 * window. If adding the window throws, a short system Toast with the same text is shown instead.
 */
package com.netease.prpr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.utils.ScreenUtil;

/**
 * 自定义toast，通过windowManager添加窗口实现
 *
 */
public class ToastBolo {
    /**
     * Message code that the handler treats as a request to remove the window.
     */
    private static final int MESSAGE_TYPE_CANCEL = 0;
    private static final long LENGTH_LONG_MILLIS = 3500;
    private static final long LENGTH_SHORT_MILLIS = 2500;
	
	private View mView;
	private long mDurationTimeMillis = LENGTH_SHORT_MILLIS;
	private WindowManager.LayoutParams mParams;
	private TextView mTextView;
	
	private Context mAppContext;

	private ToastBolo(Context context, CharSequence text, long durationTimeMillis) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mAppContext = context.getApplicationContext();
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_bolo_layout, null);
		mTextView = (TextView) view.findViewById(R.id.tip);
		mTextView.setText(text);
		
		toast.setView(view);
		
		mView = toast.getView();
		
		mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Overrides the WRAP_CONTENT width just set, so the window spans the screen width reported
        // by ScreenUtil.
        mParams.width = ScreenUtil.getWidth(context);
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.toast_bolo_animation_style;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.setTitle("Toast");
        // The window never takes focus or touches, so input goes to the windows underneath, and
        // the screen stays on while it shows.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.CENTER_VERTICAL|Gravity.FILL_HORIZONTAL;
        mParams.y = 0;
        
        mDurationTimeMillis = durationTimeMillis;
	}

    public static ToastBolo makeText(Context context, CharSequence text, boolean customTime, long durationTimeMillis) {
    	return new ToastBolo(context.getApplicationContext(), text, durationTimeMillis);
    }

    public static ToastBolo makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }
    public static ToastBolo makeText(Context context, CharSequence text, int duration) {
    	// Maps Toast lengths to milliseconds: LENGTH_SHORT gives 2500, LENGTH_LONG gives 3500, and
    	// any other value, such as 5, keeps the 3500 default.
    	long durationTimeMillis=LENGTH_LONG_MILLIS;
    	switch (duration) {
    	case Toast.LENGTH_SHORT:
    		durationTimeMillis=LENGTH_SHORT_MILLIS;
		break;
		
	case Toast.LENGTH_LONG:
		durationTimeMillis=LENGTH_LONG_MILLIS;
		break;
	default:
		break;
		}
        return makeText(context, text, true, durationTimeMillis);
    }
    
    /**
     * 这里不用Toast直接show的方式,主要考虑到时间定制（Toast Length 只支持2.5秒和3.5秒），需要自定义Toast 显示时间
     */
	public void show() {
		try {
			mWindowManager.addView(mView, mParams);
			// The delayed runnable only sends the cancel message; cancel's
			// removeCallbacksAndMessages(null) drops both the pending runnable and any queued
			// message.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(MESSAGE_TYPE_CANCEL);
				}
			}, mDurationTimeMillis);
		} catch (Exception e) {
		//窗口添加失败时，改用系统Toast的方式显示
			Toast.makeText(mAppContext, mTextView.getText(), Toast.LENGTH_SHORT).show();
		}
	}

	private WindowManager mWindowManager;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_CANCEL:
				mWindowManager.removeView(mView);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 立即移除窗口
	 */
	public void cancel() {
		 // Removes the window at once and drops the delayed message.
		 mHandler.removeCallbacksAndMessages(null);
		 // removeView expects the view to be attached, so call this only after show has succeeded
		 // and before the timed removal.
		 mWindowManager.removeView(mView);
	}

	public void setText(String text) {
		if(mTextView!=null){
			mTextView.setText(text);
		}
	}
}
