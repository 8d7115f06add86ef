package com.netease.prpr.controls;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.netease.prpr.R;

public class TextViewLinkController {

    //测试链接字符串
    private static String testStr = "<a href='http://www.portal.example'>示例站点</a>";

    /**
     * Returns a new object on each call. The class holds no per-instance state, so separate
     * instances behave alike.
     */
    public static TextViewLinkController getInstance(){
        return new TextViewLinkController();
    }


    public void bindTextData(TextView textView, String userId, String userName, String descriptionLinkStr) {
        // descriptionLinkStr is appended as raw HTML, so callers pass markup such as
        // getTagLinkString output. Only the user name is escaped.
        String textStr = TextViewLinkController.getUserLinkString(userId, userName) + descriptionLinkStr;
        textView.setText(Html.fromHtml(textStr));
        textView.setMovementMethod(new MyMovementMethod());
        ColorStateList csl = textView.getContext().getResources().getColorStateList(R.color.c333333);
        textView.setLinkTextColor(csl);

        if (textView.getText() instanceof Spannable) {
            Spannable s = (Spannable) textView.getText();
            // One span over the full length switches underlining off for every link inside it.
            s.setSpan(new NoUnderlineSpan(), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public static String getUserLinkString(String userId, String userName) {
        String patternStr = "<a href='prpr:///user?id=%1$s'><font color='#000000'>%2$s</font></a> ";
        // 用户名按纯文本转义，避免被当作 HTML 解析
        String safeName = userName == null ? null : TextUtils.htmlEncode(userName);
        return String.format(patternStr, userId, safeName);
    }

    public static String getTagLinkString(String tagId, String descriptionStr) {
        String patternStr = "<a href='prpr:///tag?id=%1$s'><font color='#6666'>%2$s</font></a> ";
        return String.format(patternStr, tagId, descriptionStr);
    }


    @SuppressLint("ParcelCreator")
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    class MyMovementMethod extends BaseMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {

            boolean handled = false;
            int action = event.getAction();

            // Both down and up over a link are claimed so the press is not passed on; only up
            // opens the link.
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates by removing padding and adding
                // scroll, then finds the character offset under it.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Only URLSpan links carry a URL to open; other clickable spans are
                        // consumed without action.
                        if (link[0] instanceof URLSpan) {
                            String linkStr = ((URLSpan) link[0]).getURL();

                            IntentUtils.startFromDynamicInfo(widget.getContext(), linkStr);//启动相应的 activity .
                        }
                    }

                    handled = true;
                }
            }

            return handled;
        }
    }


}
