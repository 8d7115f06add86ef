/*
 * Arranges visible children in rows that wrap. onMeasure walks the children in order, adding each
 * one's measured size plus margins to the current row, and starts a new row when the child would
 * pass the width inside the padding. onLayout repeats the same walk against the width it was
 * actually given, records each row's views and height, then places the rows top to bottom from the
 * top padding. GONE children take no space. The layout-params overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.netease.prpr.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out left to right and starts a new line when the next child does not fit.
 * Children's margins are honoured.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Rows from the last onLayout: entry i of mAllViews holds the views of row i and entry i of
     * mLineHeight holds that row's height including margins, so the two lists always have the same
     * length.
     */
    protected List<List<View>> mAllViews = new ArrayList<>();
    protected List<Integer> mLineHeight = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Row width limit. If the padding exceeds the spec size it is zero or negative, and then
        // every child after the first in a row wraps.
        int available = sizeWidth - getPaddingLeft() - getPaddingRight();
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child wraps only when the row already holds something, so a child wider than the
            // limit still gets a row of its own instead of leaving an empty row. Example with a
            // limit of 300 and widths 120, 120 and 100 including margins: the first two make a row
            // of 240; the third would reach 340, so width becomes 240, the first row's height is
            // added, and the new row starts at 100.
            if (lineWidth + childWidth > available && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The row still open when the loop ends is never closed inside it, so it is counted here;
        // with no visible children both values stay 0.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        // EXACTLY takes the spec size as given; any other mode reports the widest row and the
        // summed row heights, each plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rebuilt on every layout so rows from an earlier pass, or children since removed, do not
        // linger.
        mAllViews.clear();
        mLineHeight.clear();

        // Uses the width actually assigned, so rows can differ from those counted in onMeasure if
        // this width differs from the measure spec.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same wrap rule as onMeasure; the finished row is stored before this child starts a
            // new one.
            if (lineWidth + childWidth > available && lineWidth > 0) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<>();
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // The last row is always stored, so there is at least one entry, which is empty with
        // height 0 when every child is GONE.
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);

        int top = getPaddingTop();
        for (int i = 0; i < mAllViews.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mAllViews.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child sits inside its margins. The next child starts after this child's
                // full width including both margins, and the next row starts below this row's
                // tallest child plus its margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += mLineHeight.get(i);
        }
    }

    /**
     * These overrides keep every child's params a MarginLayoutParams. XML attributes and default
     * params build one directly. Because checkLayoutParams rejects other kinds, the ViewGroup
     * converts them through generateLayoutParams(LayoutParams) when the child is added, so the
     * casts in measure and layout hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
