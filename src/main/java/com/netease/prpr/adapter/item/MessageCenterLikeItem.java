/*
 * Shows one received like in the message center: the liker's avatar and nick, the like's
 * description and time, and a card for the liked video with cover, title, play count and lick
 * count. bindViews looks up the child views, and handleData fills them from the MessageBean's
 * content, its user and its food. The video card opens the video by food id and type, and the
 * avatar and nick open the liker's profile.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  消息中心 我收到的赞
 */
public class MessageCenterLikeItem extends BaseAdapterItem<MessageBean> {

    /**
     * Static and shared by every instance; isReadLike is true only when it holds 1.
     */
    private static int readType;// 0 未读 1已读
    private LinearLayout rootView;
    private RoundedImageView mAvatar;//用户头像
    private TextView mFansName;//用户名
    private TextView mDesc;//赞描述
    private TextView mDate;//赞时间
    private ImageView mLikeBack;//赞封面
    private RelativeLayout mVideoItem;
    private TextView mTitle;//赞标题
    private TextView mGrade;
    private TextView mPlayNum;
    private TextView mBarrageNum;
    /**
     * Month and day joined by a dot, then 24-hour time, in the default time zone, with no year.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM.dd HH:mm");//时间格式

    public MessageCenterLikeItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_message_like;
    }

    @Override
    public void bindViews(View rootView) {
        // The parameter shadows the field, so the lookups below search the passed view and the
        // field holds only the inner LinearLayout.
        this.rootView = (LinearLayout) rootView.findViewById(R.id.ll_like_root);
        mAvatar = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        mFansName = (TextView) rootView.findViewById(R.id.tv_user_name);
        mDesc = (TextView) rootView.findViewById(R.id.desc);
        mDate = (TextView) rootView.findViewById(R.id.date);
        mLikeBack = (ImageView) rootView.findViewById(R.id.iv_like);
        mGrade = (TextView) rootView.findViewById(R.id.tv_grade);
        mTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mPlayNum = (TextView) rootView.findViewById(R.id.tv_play_num);
        mBarrageNum = (TextView) rootView.findViewById(R.id.tv_barrage_num);
        mVideoItem = (RelativeLayout) rootView.findViewById(R.id.rl_video_item);
    }

    /**
     * 逻辑书写
     */
    @Override
    public void setViews() {

    }

    /**
     * 数据处理
     */


    @Override
    public void handleData(final MessageBean messageBean, int position) {
        // Returning early on null leaves a recycled row showing its previous data and listeners.
        if (messageBean == null) {
            return;
        }
        // Only the avatar gets a placeholder drawable.
        ImageLoaderManager.getInstance().loadToImageView(context, messageBean.getContent().getUser().getAvatar(), mAvatar, R.drawable.icon_default_person);
        ImageLoaderManager.getInstance().loadToImageView(context, messageBean.getContent().getFood().getCoverUrl(), mLikeBack);
        mFansName.setText(messageBean.getContent().getUser().getNick());
        // The create date is read as epoch milliseconds.
        mDate.setText(formatter.format(new Date(messageBean.getCreateDate())) + "");
        mDesc.setText(messageBean.getDescription());
        mTitle.setText(messageBean.getContent().getFood().getTitle());
        mPlayNum.setText("播放 " + messageBean.getContent().getFood().getPlayCount());
        mBarrageNum.setText("舔 " + messageBean.getContent().getFood().getLickCount());
        // Each bind replaces these listeners with ones bound to the current bean.
        mVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startVideo(context, Long.valueOf(messageBean.getContent().getFood().getFoodId()), messageBean.getContent().getFood().getType());
            }
        });
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startUserInfo(context, Long.valueOf(messageBean.getContent().getUser().getUserId()));
            }
        });
        mFansName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startUserInfo(context, Long.valueOf(messageBean.getContent().getUser().getUserId()));
            }
        });
    }

    public static boolean isReadLike() {
        return readType == 1;
    }
}
