/*
 * Shows a FeedTagHeaderBean's timestamp as a date in a header row. bindViews must run before
 * handleData, because handleData writes the formatted text into tv_time.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.FeedTagHeaderBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedTagHeaderAdapterItem extends BaseAdapterItem<FeedTagHeaderBean> {
    public TextView tv_time;
    public TextView tv_des;

    public View rootView;
    /**
     * The pattern gives a two-digit year, month and day separated by dots. No zone is set, so the
     * device's default zone applies.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy.MM.dd");

    public FeedTagHeaderAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_feed_tag_header;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_des = (TextView) rootView.findViewById(R.id.tv_des);

    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(FeedTagHeaderBean feedTagHeaderBean, int position) {
        long time = feedTagHeaderBean.getTime();
        // getTime is treated as epoch milliseconds.
        Date date = new Date(time);
        String format = simpleDateFormat.format(date);

        tv_time.setText(format);
    }
}
