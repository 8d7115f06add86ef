// Stand-in for MagicIndicator's LinePagerIndicator (not served by Maven): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line along the bottom edge under the current title; it slides toward the next title as the
 * pager scrolls. Sizes are in pixels.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mColors = new ArrayList<>();
    private List<View> mTitles;
    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;
    private float mLineHeight;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    /**
     * Colours as Color.parseColor strings, one per page, repeating when there are fewer.
     */
    public void setColorList(List<String> colorList) {
        mColors.clear();
        for (String color : colorList) {
            mColors.add(Color.parseColor(color));
        }
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        // Takes the title views themselves, while the library's method takes PositionData entries.
        mTitles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.isEmpty() || mColors.isEmpty()) {
            return;
        }
        int last = mTitles.size() - 1;
        View current = mTitles.get(Math.min(Math.max(mPosition, 0), last));
        View next = mTitles.get(Math.min(Math.max(mPosition + 1, 0), last));
        float left = edge(current, true) + (edge(next, true) - edge(current, true)) * mPositionOffset;
        float right = edge(current, false) + (edge(next, false) - edge(current, false)) * mPositionOffset;
        // The colour stays the current page's for the whole scroll, while the library's indicator
        // blends it toward the next page's colour by positionOffset.
        mPaint.setColor(mColors.get(Math.max(mPosition, 0) % mColors.size()));
        // A square-cornered rectangle is always drawn here, while the library's indicator draws a
        // rounded one.
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float edge(View title, boolean left) {
        float centre = (title.getLeft() + title.getRight()) / 2f;
        float half;
        if (mMode == MODE_EXACTLY) {
            half = mLineWidth / 2;
        } else if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView textView = (TextView) title;
            half = textView.getPaint().measureText(textView.getText().toString()) / 2;
        } else {
            half = title.getWidth() / 2f;
        }
        return left ? centre - half : centre + half;
    }
}
