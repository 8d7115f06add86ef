/*
 * Renders a no-data or error row from an ErrorBean, with an optional background color and message,
 * and a reload button that calls back to whoever registered a ReloadListener.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.data.bean.warp.ErrorBean;

/**
 * description: 没有数据页
 */

public class ErrorDataAdapterItem extends BaseAdapterItem<ErrorBean> {


    public ImageView imageView;
    public TextView tv_no_data;
    public TextView tv_reload;
    public View rootView;
    /**
     * Read at click time, so it may be set before or after the row is bound; while it is null,
     * reload taps do nothing.
     */
    ReloadListener reloadListener;

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public ErrorDataAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_error_data;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        tv_no_data = (TextView) rootView.findViewById(R.id.tv_no_data);
        tv_reload = (TextView) rootView.findViewById(R.id.tv_reload);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(ErrorBean errorBean, int position) {

        // -1 means no color was chosen and the layout's background stays; any other value is used
        // as a color resource id.
        if (errorBean.colorId != -1) {
            rootView.setBackgroundColor(context.getResources().getColor(errorBean.colorId));
        }
        String des = errorBean.des;
        // A null description keeps the text already in the view.
        if (des != null) {
            tv_no_data.setText(des);
        }


        tv_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.reload();
                }
            }
        });
    }


    public interface ReloadListener {
        void reload();
    }


}
