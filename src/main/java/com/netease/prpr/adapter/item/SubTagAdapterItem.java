/*
 * Binds one TagBean to a list row. bindViews finds the row's views once, and handleData fills them
 * on every bind: the tag name and news count through format strings, the event block only when its
 * text is non-empty, a nested horizontal list of the tag's videos, and the tag header only when
 * the bean's data type is 8. Tapping the row or the news count opens the tag page by id, and
 * tapping a video opens it by id and type. bindViews must run before handleData, because
 * handleData reads rootView and the view fields that bindViews sets.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.adapter.CommonHorizontalRecycleViewAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.TagBean;
import com.netease.prpr.data.bean.TagVideoBean;
import com.netease.prpr.view.HorizontalRecycleView;

import kale.adapter.item.AdapterItem;

/**
 * @function 订阅号的列表
 */
public class SubTagAdapterItem extends BaseAdapterItem implements AdapterItem<TagBean> {

    public SubTagAdapterItem(Context context) {
        super(context);
    }

    /**
     * View fields set by bindViews; they stay null until it runs.
     */
    public ImageView iv_head;
    public TextView tv_head;
    public TextView tv_tag_name;
    public TextView tv_new_dynamic;
    public HorizontalRecycleView hrv_video;
    public TextView tv_big_event;
    public LinearLayout ll_big_event;
    public View item_divider;
    public LinearLayout ll_tag_head;


    @Override
    public int getLayoutResId() {
        return R.layout.item_hot_tag;
    }

    @Override
    public void bindViews(View root) {
        this.rootView = root;
        iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
        tv_head = (TextView) rootView.findViewById(R.id.tv_head);
        ll_tag_head = (LinearLayout) rootView.findViewById(R.id.ll_tag_head);
        tv_tag_name = (TextView) rootView.findViewById(R.id.tv_tag_name);
        tv_new_dynamic = (TextView) rootView.findViewById(R.id.tv_new_dynamic);
        hrv_video = (HorizontalRecycleView) rootView.findViewById(R.id.hrv_video);
        tv_big_event = (TextView) rootView.findViewById(R.id.tv_big_event);
        ll_big_event = (LinearLayout) rootView.findViewById(R.id.ll_big_event);
        item_divider = rootView.findViewById(R.id.item_divider);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final TagBean item, final int position) {


        // The listener is replaced on every bind and captures the current item, so a recycled row
        // opens the tag it is now showing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startTagInfo(context, item.getTagId());
            }
        });

        String tag_name = String.format(context.getString(R.string.tag_pre), item.getTagName());
        tv_tag_name.setText(tag_name);
        String newsDesc = String.format(context.getString(R.string.dynamic_num), item.getNewsCount());
        tv_new_dynamic.setText(newsDesc);
        tv_new_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startTagInfo(context, item.getTagId());
            }
        });
        // The count text is formatted either way; a count of zero or below hides it.
        if(item.getNewsCount()>0){
            tv_new_dynamic.setVisibility(View.VISIBLE);
        }else{
            tv_new_dynamic.setVisibility(View.GONE);
        }

        String pgcEvent = item.getBigEventDesc();
        // Null or empty text hides the whole event block. The text is only written when the block
        // is shown, so a hidden block keeps the text of an earlier bind.
        if (pgcEvent == null || TextUtils.isEmpty(pgcEvent)) {
            ll_big_event.setVisibility(View.GONE);
        } else {
            ll_big_event.setVisibility(View.VISIBLE);
            tv_big_event.setText(pgcEvent);
        }

        // A new adapter is built on every bind over the tag's video list, which is passed by
        // reference.
        CommonHorizontalRecycleViewAdapter<TagVideoBean> mAdapter = new CommonHorizontalRecycleViewAdapter<TagVideoBean>(context, item.getHomeTagVideos()) {
            @Override
            public void handleData(Item item, final TagVideoBean videoBean, int position) {
                // Qualified with the outer class so the row's context is used inside the anonymous
                // adapter.
                ImageLoaderManager.getInstance().loadToImageView(SubTagAdapterItem.this.context, videoBean.getCover(), item.iv_video_img);
                item.tv_video_name.setText(videoBean.getVideoName());

                item.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.startVideo(SubTagAdapterItem.this.context, videoBean.getVideoId(), videoBean.getType());
                    }
                });
            }

            @Override
            public Object getItemType(TagVideoBean videoBean) {
                int type = videoBean.getType();
                if (videoBean.getType() == 2) {
                    type = 5;
                }
                return type;
            }
        };
        hrv_video.setAdapter(mAdapter);


        // the tag header is shown only for data type 8
        if (item.adapterInfo.getRcvDataType() == 8) {
            ll_tag_head.setVisibility(View.VISIBLE);
        } else {
            ll_tag_head.setVisibility(View.GONE);
        }


    }
}
