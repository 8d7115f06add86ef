/*
 * Wrap-content popup that inflates a fixed layout in its constructor and closes itself on the back
 * key or on any tap on its content. A tap first runs the optional listener and then dismisses, so
 * the listener sees the window still open. Focus is enabled on both the window and the content so
 * key events reach the content's key listener.
 */
package com.lanvevio.uicommon.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvevio.uicommon.R;

public class PrPopupWindow extends PopupWindow
{

    private View contentView;
    /**
     * Read at click time, so a listener set after construction still takes effect.
     */
    View.OnClickListener onClickListener=null;

    public PrPopupWindow(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PrPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public PrPopupWindow(Context context)
    {
        super(context);
        initView(context);
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void initView(Context context)
    {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_pop, null);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setFocusable(true);
        setOutsideTouchable(false);
        contentView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back is consumed without checking the key action, so the first back event,
                // normally key down, already dismisses the window.
                boolean consume = false;
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dismiss();
                    consume = true;
                }
                return consume;
            }
        });
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The listener is optional; with none set, a tap only dismisses.
                if(onClickListener!=null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
        setContentView(contentView);
    }


}
