/*
 * Full-width, wrap-height popup whose layout is supplied later by resource id. The window starts
 * unfocusable, with outside touches off and a transparent background. A tap on the content makes
 * it focusable, and update applies that to the showing window.
 */
package com.lanvevio.uicommon.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PrCommonPopupWindow extends PopupWindow
{
    Context context;
    private View contentView;
    View.OnClickListener onClickListener=null;

    public PrCommonPopupWindow(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PrCommonPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public PrCommonPopupWindow(Context context)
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
        this.context = context;

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Returns null until setContentView(int) has been called, since only that method fills the
     * field.
     */
    @Override public View getContentView()
    {
        return contentView;
    }

    public void setContentView(int layoutID)
    {
        // Inflated with no parent, so the root's layout attributes from XML are not applied; the
        // window's own width and height rule instead.
        contentView =  LayoutInflater.from(context).inflate(layoutID, null);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.setFocusableInTouchMode(true);
        setFocusable(false);
        setOutsideTouchable(false);
        // Resolves to PopupWindow's View overload, not a recursive call to this method.
        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                setFocusable(true);
                update();
            }
        });
    }
}
