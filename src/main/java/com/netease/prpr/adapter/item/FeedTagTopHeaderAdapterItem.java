/*
 * Shows a FeedTagHeaderBean's timestamp as a date in the top header row, using its own layout.
 * bindViews must run first, and it also finds v_top.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.FeedTagHeaderBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 模块：Feed 顶部第一个
 */
public class FeedTagTopHeaderAdapterItem extends BaseAdapterItem<FeedTagHeaderBean> {
    public TextView tv_time;

    public View v_top;
    public View rootView;
    /**
     * Gives a two-digit year, month and day joined by dots, in the device's default zone because
     * no zone is set here.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy.MM.dd");

    public FeedTagTopHeaderAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_feed_tag_top_header;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        v_top = rootView.findViewById(R.id.v_top);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(FeedTagHeaderBean feedTagHeaderBean, int position) {
        long time = feedTagHeaderBean.getTime();
        // The bean's time is taken as epoch milliseconds.
        Date date = new Date(time);
        String format = simpleDateFormat.format(date);

        tv_time.setText(format);
    }
}
