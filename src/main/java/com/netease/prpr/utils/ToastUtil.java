/*
 * Wraps Toast creation and builds a custom centred toast: a rounded, translucent black TextView
 * with an icon above white text. Sizes are converted from dp through DisplayUtil, so they scale
 * with the screen density.
 */
package com.netease.prpr.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Both makeText overloads return the toast unshown; the caller still has to call show.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /**
     * 居中显示的带图标提示, 图标在文字上方
     */
    public static void showCustomToast(Context context, String text, int iconResId) {
        // 16dp of padding on every side, so at density 3 that is 48px.
        int padding = DisplayUtil.dip2px(context, 16);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 8));
        // Putting the resource only in the top slot places the icon above the text; a 0 in any
        // slot leaves it empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        GradientDrawable bg = new GradientDrawable();
        // The ARGB alpha byte 0xCC is 204 out of 255, which makes the black about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
        view.setBackgroundDrawable(bg);

        // A Toast built this way has no view of its own, so setView must run before show. The
        // duration is always short, and the caller cannot change it.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
