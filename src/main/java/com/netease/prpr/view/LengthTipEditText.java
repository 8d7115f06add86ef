package com.netease.prpr.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Left-aligns text when non-empty and centers it when empty. Takes back any insertion or
 * replacement that would push the length past 150, then notifies the listener.
 */
public class LengthTipEditText extends EditText {
    private static final String TAG = LengthTipEditText.class.getSimpleName();
    OverLengthListener overLengthListener = null;

    public LengthTipEditText(Context context) {
        super(context);
        init();
    }

    public LengthTipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LengthTipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOverLengthListener(OverLengthListener overLengthListener) {
        this.overLengthListener = overLengthListener;
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {

            public int start;
            public int after;
            public CharSequence replaced;
            public boolean needCut = false;
            public int maxLength = 150;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only insertions are checked, since after == 0 never cuts. The length after the
                // change counts the replaced text out. Example: 148 chars plus a 5-char paste gives
                // 153 > 150, so the whole paste is dropped, not trimmed to 2.
                if (after > 0 && s.length() - count + after > maxLength) {
                    this.start = start;
                    this.after = after;
                    this.replaced = s.subSequence(start, start + count).toString();
                    needCut = true;
                } else {
                    needCut = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    setGravity(Gravity.LEFT);
                } else {
                    setGravity(Gravity.CENTER);
                }

                // 如果输入内容超过最大长度
                if (needCut) {
                    // Puts the replaced text back over the inserted span at the position saved in
                    // beforeTextChanged. This restores the earlier length, so the change re-enters
                    // this watcher with needCut false there and no second cut happens.
                    s.replace(start, start + after, replaced);
                    needCut = false;
                    if (overLengthListener != null) {
                        overLengthListener.onOverLength();
                    }
                }
            }
        });

    }


    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private void showInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
    }


    public interface OverLengthListener {
        void onOverLength();
    }

}
