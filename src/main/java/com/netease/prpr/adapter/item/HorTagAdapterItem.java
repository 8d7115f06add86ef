/*
 * Displays one tag in a horizontal list: its cover in a rounded image, its name, and its work
 * count behind a fixed label. Tapping the row opens the tag's page through
 * IntentUtils.startVipTagInfo with the tag id as a Long. bindViews fills the three view fields
 * that handleData writes to.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.utils.DateUtil;

public class HorTagAdapterItem extends BaseAdapterItem<Tag> {

    private RoundedImageView circleAboutImg;
    public TextView circleNumber;
    public TextView circleTitle;

    public View rootView;

    public HorTagAdapterItem(Context context) {super(context);}

    @Override
    public int getLayoutResId() {
        return R.layout.item_hor_tag;
    }

    @Override
    public void bindViews(View rootView) {
        this.rootView = rootView;
        circleAboutImg = (RoundedImageView)rootView.findViewById(R.id.iv_circle_about_img);
        circleNumber = (TextView)rootView.findViewById(R.id.tv_circle_number);
        circleTitle = (TextView)rootView.findViewById(R.id.tv_circle_title_play);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final Tag tag, int position) {
        // The listener is replaced on each bind and closes over this tag, so a recycled row opens
        // the tag it shows now.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startVipTagInfo(context, Long.valueOf(tag.getTagId()));
            }
        });
        // The count is formatted by DateUtil.getFormatNum before the label is put in front of it.
        circleNumber.setText("作品 " + DateUtil.getFormatNum(tag.getMadCount()));
        circleTitle.setText(tag.getName());
        ImageLoaderManager.getInstance().loadToImageView(context,tag.getCover(),circleAboutImg);
    }
}
