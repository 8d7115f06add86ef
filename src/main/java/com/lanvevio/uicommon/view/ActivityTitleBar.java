/*
 * Custom title bar that inflates its own layout and reads logo, title, back-button and
 * title-gravity settings from XML attributes. It exposes chainable setters for the title, a
 * secondary title, a text action, an icon action and a drop-down arrow. Title gravity decides
 * which of two text views acts as the main title; with left gravity the second view becomes the
 * title, and the secondary-title setter has nothing to work on. The back button, when enabled,
 * finishes the hosting activity.
 */
package com.lanvevio.uicommon.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.uicommon.R;

public class ActivityTitleBar extends FrameLayout implements View.OnClickListener
{
    private final View contentView;
    private final View mActionIcon;
    private final ImageView mActionIconImg;
    private final TextView mActionView;
    private final ImageView mTitleArrowDown;
    private final View mDivider;

    /**
     * Not final because left gravity swaps it for the second title view during construction.
     */
    private TextView mTitleView;
    /**
     * Stays null when left gravity is chosen, since that same view is then used as mTitleView.
     */
    private TextView mTitleView2;
    private View mBackView;//返回键的View

    /**
     * These match the integer values of the activity_title_gravity attribute; any value other than
     * LEFT is treated like center.
     */
    private static final int TITLE_GRAVITY_CENTER = 0;
    private static final int TITLE_GRAVITY_LEFT = 1;

    public ActivityTitleBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ActivityTitleBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        contentView = layoutInflater.inflate(R.layout.activity_title_bar, this);

        mTitleView = (TextView)contentView.findViewById(R.id.activity_title);
        mActionView = (TextView)contentView.findViewById(R.id.activity_action);
        mActionIcon = contentView.findViewById(R.id.activity_action_icon);
        mActionIconImg = (ImageView)contentView.findViewById(R.id.activity_action_icon_img);
        mTitleArrowDown = (ImageView)contentView.findViewById(R.id.activity_title_arrow_down);
        mDivider = contentView.findViewById(R.id.divider);
        // The defaults below cover the case of no typed array: no logo, no title, no back button
        // and a centered title.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActivityTitleBar, defStyle, 0);
        Drawable logo = null;
        String title = null;
        boolean back = false;
        int titleGravity = 0;
        if (null != typedArray)
        {
            logo = typedArray.getDrawable(R.styleable.ActivityTitleBar_activity_logo);
            title = typedArray.getString(R.styleable.ActivityTitleBar_activity_title);
            back = typedArray.getBoolean(R.styleable.ActivityTitleBar_activity_back, false);
            titleGravity = typedArray.getInteger(R.styleable.ActivityTitleBar_activity_title_gravity, TITLE_GRAVITY_CENTER);
            typedArray.recycle();
        }

        /**
         * 初始化标题栏之前根据gravity判断标题显示的位置
         */
        if (titleGravity == TITLE_GRAVITY_LEFT){
            mTitleView.setVisibility(View.GONE);
            mTitleView = (TextView)contentView.findViewById(R.id.activity_title_2);
            mTitleView.setVisibility(View.VISIBLE);
        }
        /**
         * 给标题2赋值，在setTitle2里面调用的时候会非空判断
         */
        else {
            mTitleView2 = (TextView)contentView.findViewById(R.id.activity_title_2);
        }

        // A null logo or title clears the drawable or text, so a bar declared without attributes
        // starts blank.
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(logo, null, null, null);
        mTitleView.setText(title);
        /**
         * 初始化是否显示返回键
         */
        if (back)
        {
            // Without the flag, the back view keeps its layout visibility and gets no click
            // listener here.
            View backView = contentView.findViewById(R.id.activity_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }


        // Looked up in every case, so callers can reach the back view even when the flag was off.
        mBackView = contentView.findViewById(R.id.activity_back);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.activity_back)
        {
            finishActivity();
        }
    }

    public void finishActivity()
    {
        // The cast throws ClassCastException when the bar was created with a context that is not
        // an Activity.
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    public TextView getTitleView()
    {
        return mTitleView;
    }

    public ActivityTitleBar setTitle(String title)
    {
        mTitleView.setText(title);
        return this;
    }


    /**
     * Unlike the plain overload, this also replaces the title's background and click handler; a
     * null listener clears the handler.
     */
    public ActivityTitleBar setTitle(String title, int backgroundRes, OnClickListener onClickListener)
    {
        mTitleView.setText(title);
        mTitleView.setBackgroundResource(backgroundRes);
        mTitleView.setOnClickListener(onClickListener);
        return this;
    }

    public ActivityTitleBar setTitle2(String title, OnClickListener onClickListener){
        // Does nothing under left gravity, because the second title view then serves as the main
        // title and this field is null.
        if (mTitleView2!=null){
            mTitleView2.setText(title);
            mTitleView2.setOnClickListener(onClickListener);
            // Left padding is reset to a dimension resource while the other three sides are kept.
            mTitleView2.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_back_padding_left),
                    mTitleView2.getPaddingTop(),mTitleView2.getPaddingRight(),mTitleView2.getPaddingBottom());//不让图标压着文字
            mTitleView2.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public ActivityTitleBar setLogo(Drawable logo)
    {
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(logo, null, null, null);

        return this;
    }

    public ActivityTitleBar setAction(String actionText, OnClickListener onClickListener)
    {
        mActionView.setText(actionText);
        mActionView.setOnClickListener(onClickListener);
        mActionView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The click listener goes on the icon's container rather than on the image, so the whole
     * container is the touch target.
     */
    public ActivityTitleBar setActionIcon(int drawableRes, OnClickListener onClickListener)
    {
        mActionIconImg.setImageResource(drawableRes);
        mActionIcon.setOnClickListener(onClickListener);
        mActionIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public ActivityTitleBar setActionEnabled(boolean enabled)
    {
        mActionView.setEnabled(enabled);
        return this;
    }

    public ActivityTitleBar setTitleArrowDown(OnClickListener onClickListener)
    {
        mTitleArrowDown.setOnClickListener(onClickListener);
        mTitleArrowDown.setVisibility(View.VISIBLE);
        return this;
    }

    public View getDivider()
    {
        return mDivider;
    }
    public View getBackView() {
        return mBackView;
    }
}
