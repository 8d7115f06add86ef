/*
 * Inflates a row holding a text label, a toggle button and a divider into this LinearLayout. The
 * two-argument constructor fills the label from the prpr_setting_tip XML attribute, and toggle
 * changes are reported to an optional ToggleViewCallBack. Taps on the button and calls to
 * setToggleChecked both end in setToggleChecked, which sets the button state and then calls the
 * callback if one is set.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.prpr.R;

public class SettingItemView extends LinearLayout {
	private TextView tip;
	private ToggleButton toggleButton;
	private View line;
	private ToggleViewCallBack callBack;

	private String textStr;

	public SettingItemView(Context context) {
		super(context);
		initView(context);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// initView must run first so that tip exists before setTip. The TypedArray is recycled
		// once the string is read, and a missing attribute gives null text.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.preference_setting_view);
		// The tip text from XML.
		textStr = ta.getString(R.styleable.preference_setting_view_prpr_setting_tip);
		setTip(textStr);
		ta.recycle();
	}

	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Passing this as the root attaches the inflated children to this view, so the ids below are
	 * found inside it.
	 */
	public void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.preference_setting_item, this);
		tip = (TextView) root.findViewById(R.id.pr_setting_text);
		toggleButton = (ToggleButton) root.findViewById(R.id.pr_setting_toggle);
		line = root.findViewById(R.id.pr_setting_line);
		// User taps go through setToggleChecked, so they reach the same callback as programmatic
		// changes.
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setToggleChecked(isChecked);
					}
				});
	}

	public String getTip() {
		return tip.getText().toString();
	}

	public void setTip(String text) {
		tip.setText(text);
	}

	public void setToggleChecked(boolean toggle) {
		toggleButton.setChecked(toggle);
		if(callBack!=null){
			callBack.callBack(this, toggle);
		}
	}

	public boolean isToggleChecked() {
		return toggleButton.isChecked();
	}

	public View getLine() {
		return line;
	}
	public void setCallBack(ToggleViewCallBack callBack){
		this.callBack = callBack;
	}
	public interface ToggleViewCallBack{
		public void callBack(SettingItemView view,boolean isChecked);
	}

}
