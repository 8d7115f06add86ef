/*
 * Binds one DynamicInfo entry to a cut-video row. bindViews looks up the views once from
 * item_tag_dynamic_cut, and handleData then fills them for each bound position. The row shows the
 * author's nick and avatar, the video cover and display name, a timestamp and the entry's
 * description. Clicking the row opens the video by food id and type, and clicking the avatar opens
 * the author's profile. bindViews must run before handleData, because handleData writes to the
 * views it looked up.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.businessbean.DynamicInfo;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TagDynamicCutAdapterItem extends BaseAdapterItem<DynamicInfo> {

    public RoundedImageView iv_avatar;
    public ImageView iv_cut_video;
    public TextView tv_user_name, tv_video_name, desc, date;

    public View rootView;
    /**
     * The pattern gives month-day hour:minute with no year, applied in the device's default time
     * zone; each item owns its own instance.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");

    public TagDynamicCutAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_tag_dynamic_cut;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        iv_avatar = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
        desc = (TextView) rootView.findViewById(R.id.desc);
        date = (TextView) rootView.findViewById(R.id.date);
        iv_cut_video = (ImageView) rootView.findViewById(R.id.iv_cut_video);
        tv_video_name = (TextView) rootView.findViewById(R.id.tv_video_name);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final DynamicInfo data, int position) {
        final Food food = data.getFood();
        final User user = data.getUser();
        // Every view update and both click listeners depend on the food, so nothing is bound when
        // it is null.
        if (food != null) {
            // A null user blanks the name rather than leaving a recycled row's nick.
            if (user == null) {
                tv_user_name.setText("");
            } else {
                tv_user_name.setText(user.getNick());
            }
            if (food != null) {
                ImageLoaderManager.getInstance().loadToImageView(context, food.getCoverUrl(), iv_cut_video);
            }

            // The boxed createTime is read as epoch milliseconds, wrapped in a Date and formatted
            // with the pattern above.
            date.setText(formatter.format(new Date(food.getCreateTime().longValue())));

            if (food != null) {

                tv_video_name.setText(food.buildShowName());

            }

            // Without a description the view is cleared, so a recycled row keeps no earlier text.
            if (data != null && data.getDesc() != null) {
                desc.setText(data.getDesc());
            } else {
                desc.setText("");
            }
            // Each bind with a food replaces the row listener, so a click opens the food captured
            // by the most recent such bind.
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentUtils.startVideo(context, food.getFoodId(), food.getType());
                }
            });
            // Without an avatar URL the default person icon replaces any earlier image; with one,
            // the same icon is the loader's fallback.
            if (user == null || TextUtils.isEmpty(user.getAvatar())) {
                Glide.clear(iv_avatar);
                iv_avatar.setImageResource(R.drawable.icon_default_person);
            } else {
                ImageLoaderManager.getInstance().loadToImageView(context, user.getAvatar(), iv_avatar, R.drawable.icon_default_person);
            }

            // The listener is installed even without a user, but a click then does nothing.
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        IntentUtils.startVipInfo(context, user.getUserId());
                    }
                }
            });
        }
    }
}
