/*
 * Binds one FeedTag to a feed row with two parts: a header showing the tag's name and a count of
 * new items, and a preview of the tag's first Food with its cover, counts, duration and title.
 * bindViews must run before handleData, because handleData writes to the view fields that
 * bindViews finds. Tapping the header opens the tag page by tag id, and tapping the preview opens
 * the video by food id and type. Most text is written only when its value is present, so a null
 * title or name leaves the view's earlier text in place.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.commonbean.FeedTag;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FeedTagAdapterItem extends BaseAdapterItem<FeedTag> {
    private static final String TAG = FeedTagAdapterItem.class.getSimpleName();

    public ImageView iv_bg_linear;
    public TextView tv_title;
    public TextView tv_new_dynamic;
    public RelativeLayout rl_feed_tag_header;

    public LinearLayout ll_bottom;
    public ImageView iv_video_img;
    public TextView tv_play_num;
    public TextView tv_up_num;
    public TextView tv_point_num;

    public TextView tv_time;
    public TextView tv_des;
    /**
     * Shared by every handleData call, and the constructor sets its zone to UTC. Because "mm"
     * keeps only the minutes within the hour, 95000 ms formats as 01:35 and 3725000 ms formats as
     * 02:05.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

    public FeedTagAdapterItem(Context context) {
        super(context);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_feed_tag;
    }

    @Override
    public void bindViews(View root) {
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        tv_new_dynamic = (TextView) root.findViewById(R.id.tv_new_dynamic);
        rl_feed_tag_header = (RelativeLayout) root.findViewById(R.id.rl_feed_tag_header);

        ll_bottom = (LinearLayout) root.findViewById(R.id.ll_bottom);
        iv_video_img = (ImageView) root.findViewById(R.id.iv_video_img);
        tv_play_num = (TextView) root.findViewById(R.id.tv_play_num);
        tv_up_num = (TextView) root.findViewById(R.id.tv_up_num);
        tv_point_num = (TextView) root.findViewById(R.id.tv_point_num);

        tv_time = (TextView) root.findViewById(R.id.tv_time);
        tv_des = (TextView) root.findViewById(R.id.tv_des);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void onViewDetachedFromWindow(FeedTag feedTag, int position) {
        super.onViewDetachedFromWindow(feedTag, position);
    }

    @Override
    public void onViewAttachedToWindow(FeedTag feedTag, int position) {
        super.onViewAttachedToWindow(feedTag, position);
    }

    @Override
    public void handleData(FeedTag feedTag, int position) {
        Tag tag = feedTag.getTag();
        // Without a tag, nothing is bound and no listener is replaced, so every view keeps its
        // previous contents.
        if (tag == null) return;

        final String name = tag.getName();
        if (name != null) {
            tv_title.setText(name);
        }

        final String tagId = tag.getTagId();
        // tagId is captured when the row is bound. The click parses it as a long only when it is
        // non-null and non-empty, and only then opens the tag page.
        rl_feed_tag_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagId != null && !TextUtils.isEmpty(tagId)) {
                    IntentUtils.startVipTagInfo(context, Long.valueOf(tagId));
                }
            }
        });


        List<Food> foodList = feedTag.getFoodList();
        // A null or empty food list clears the new count, hides the preview and stops binding
        // after the header.
        if (foodList == null || foodList.size() == 0) {
            tv_new_dynamic.setText("");
            ll_bottom.setVisibility(View.GONE);
            return;
        }
        // Only the first food is previewed. A null first entry returns before the preview is made
        // visible and before the new count is updated.
        final Food food = foodList.get(0);
        if (food == null) return;
        ll_bottom.setVisibility(View.VISIBLE);

        int newCount = feedTag.getNewCount();
        // Counts of 0 and 1 both clear the label, so a number appears only for other values; for
        // example, 5 shows as "5".
        if (newCount == 0 || newCount == 1) {
            tv_new_dynamic.setText("");
        } else {
            tv_new_dynamic.setText(newCount + "");
        }

        String coverUrl = food.getCoverUrl();
        if (coverUrl != null) {
            ImageLoaderManager.getInstance().loadToImageView(context, coverUrl, iv_video_img);
        }
        // All three counts pass through DateUtil.getFormatNum, and appending "" turns its result
        // into a String for setText.
        tv_play_num.setText(DateUtil.getFormatNum(food.getPlayCount()) + "");

        tv_up_num.setText(DateUtil.getFormatNum(food.getBarrageCount()) + "");
        tv_point_num.setText(DateUtil.getFormatNum(food.getLickCount()) + "");

        long duration = food.getDuration();
        // A zero duration leaves tv_time untouched. Otherwise the duration in milliseconds is shown
        // as mm:ss, formatted in UTC so the device's zone adds no offset.
        if (duration != 0) {
            String time =simpleDateFormat.format(new Date(duration));
            tv_time.setText(time);
        }

        String title = food.getTitle();
        if (title != null) {
            tv_des.setText(title);
        }

        final String foodIdString = food.getFoodId();
        final int type = food.getType();
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // foodId stays 0 for a null or empty id string, and 0 opens nothing. type is read
                // when the row is bound, not when it is tapped.
                long foodId = 0;
                if (foodIdString != null && !TextUtils.isEmpty(foodIdString)) {
                    foodId = Long.valueOf(foodIdString);
                }
                if (foodId != 0) {
                    IntentUtils.startVideo(context, foodId, type);
                }
            }
        });
    }
}
