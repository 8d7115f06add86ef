/*
 * Builds one equal-width tab per title, each inflated from a layout whose first child is the title
 * and second a badge. Taps move the attached ViewPager; the pager owner calls selected to recolour
 * the titles and scroll to move the line. dispatchDraw paints the line after the children, from
 * the last scroll offset. Set the font listener before setTitles for it to apply; setViewPager may
 * come before or after, because the pager is looked up when a tab is tapped.
 */
package com.netease.prpr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.utils.UIUtil;

/**
 * Row of equal-width tabs over a ViewPager, with a line under the current tab that follows the
 * pager's scroll. Each tab is a group whose child 0 is the title and child 1 a badge (hidden until
 * a caller shows it through getChildView).
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private String[] mTitles;
    private int mTabCount;
    /**
     * Left edge of the current tab in pixels, computed by scroll and used by dispatchDraw.
     */
    private float mTranslationX;
    private final Paint mPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTextColorNormal;
    private final int mTextColorSelected;
    private ViewPager mViewPager;
    private OnMulFontListener mOnMulFontListener;

    public SimpleViewPagerIndicator(Context context) {
        // Passes a null attribute set so that every path runs the same setup as the XML
        // constructor.
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.simple_indicator_line));
        mIndicatorHeight = UIUtil.dip2px(context, 2);
        mTextColorNormal = getResources().getColor(R.color.simple_indicator_text_normal);
        mTextColorSelected = getResources().getColor(R.color.simple_indicator_text_selected);
    }

    /**
     * titles must be non-null. Each call replaces all tabs, so badges made visible earlier are
     * lost.
     */
    public void setTitles(String[] titles) {
        mTitles = titles;
        mTabCount = titles.length;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mTabCount; i++) {
            ViewGroup tab = (ViewGroup) inflater.inflate(R.layout.simple_view_pager_indicator_tab, this, false);
            TextView title = (TextView) tab.getChildAt(0);
            title.setText(mTitles[i]);
            title.setTextColor(mTextColorNormal);
            if (mOnMulFontListener != null) {
                // Called once per title as it is built, so a listener set after setTitles has no
                // effect until the next call.
                mOnMulFontListener.setTextView(title, i);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // A tap before setViewPager does nothing.
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, which matches the tabWidth arithmetic
            // used for the line.
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            addView(tab, lp);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Colours the title of the given tab as selected and the others as normal.
     */
    public void selected(int position) {
        // Walks every child and assumes each one is a tab made by setTitles; a position out of
        // range leaves every title in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            getChildView(i, 0).setTextColor(i == position ? mTextColorSelected : mTextColorNormal);
        }
    }

    /**
     * Moves the line to follow the pager: position plus offset, in tabs.
     */
    public void scroll(int position, float offset) {
        // Skipping when there are no tabs avoids a division by zero.
        if (mTabCount == 0) {
            return;
        }
        // Width 1080 with 3 tabs gives 360 per tab; position 1 with offset 0.5 moves the line's
        // tab frame to 540.
        mTranslationX = getWidth() / (float) mTabCount * (position + offset);
        invalidate();
    }

    public TextView getChildView(int tab, int child) {
        // child 0 is the title and child 1 the badge; both must be TextViews, or the cast fails.
        return (TextView) ((ViewGroup) getChildAt(tab)).getChildAt(child);
    }

    public void setOnMulFontListener(OnMulFontListener onMulFontListener) {
        mOnMulFontListener = onMulFontListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTabCount == 0) {
            return;
        }
        // The line takes the middle third of a tab.
        float tabWidth = getWidth() / (float) mTabCount;
        // With the tab frame at 540 and tabs 360 wide, the line runs from 660 to 780, and sits at
        // the bottom, mIndicatorHeight tall.
        float left = mTranslationX + tabWidth / 3;
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth / 3, getHeight(), mPaint);
    }

    /**
     * Lets a caller restyle each title TextView, for example its typeface, as it is created.
     */
    public interface OnMulFontListener {
        void setTextView(TextView textView, int position);
    }
}
