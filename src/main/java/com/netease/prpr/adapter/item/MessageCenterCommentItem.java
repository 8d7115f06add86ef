/*
 * Shows one received comment in the message center: the commenter's avatar and nick, the comment
 * text, when it was made, and a card for the commented video with cover, title, play count and
 * lick count. bindViews looks up the child views, and handleData fills them from the MessageBean's
 * content, its user and its food. Taps on the video card open the video by food id and type. Taps
 * on the avatar or nick open the commenter's profile.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.util.Log;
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
 * 消息列表 收到的评论

 */
public class MessageCenterCommentItem extends BaseAdapterItem<MessageBean> {

    /**
     * Static, so every instance shares it; isReadLike reports true only when it holds 1.
     */
    private static int readType;// 0 未读 1已读
    private LinearLayout rootView;
    private RoundedImageView mAvatar;//用户头像
    private TextView mFansName;//用户名
    private TextView mTitleComment;
    private TextView mDesc;//评论内容
    private RelativeLayout mVideoItem;
    private TextView mDate;//评论时间
    private ImageView mLikeBack;//视频封面
    private TextView mTitle;//视频标题
    private TextView mGrade;
    private TextView mPlayNum;
    private TextView mBarrageNum;
    /**
     * Two-digit month and day joined by a dot, then 24-hour hours and minutes, in the device's
     * default time zone; the year is left out.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM.dd HH:mm");//时间格式

    public MessageCenterCommentItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_message_comment;
    }

    @Override
    public void bindViews(View rootView) {
        // The parameter shadows the field: the field gets the inner LinearLayout, while every
        // lookup below searches the view passed in.
        this.rootView = (LinearLayout) rootView.findViewById(R.id.ll_like_root);
        mAvatar = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        mFansName = (TextView) rootView.findViewById(R.id.tv_user_name);
        mTitleComment = (TextView) rootView.findViewById(R.id.tv_comment_title);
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
        // A null bean returns before any view is touched, so the row keeps the text, images and
        // listeners of its previous bind.
        if (messageBean == null) {
            return;
        }
        // The avatar falls back to the default person drawable; no fallback is given for the cover
        // image.
        ImageLoaderManager.getInstance().loadToImageView(context, messageBean.getContent().getUser().getAvatar(), mAvatar, R.drawable.icon_default_person);
        ImageLoaderManager.getInstance().loadToImageView(context, messageBean.getContent().getFood().getCoverUrl(), mLikeBack);
        mFansName.setText(messageBean.getContent().getUser().getNick());
        // new Date reads the create date as milliseconds since the epoch.
        mDate.setText(formatter.format(new Date(messageBean.getCreateDate())) + "");
        mDesc.setText(messageBean.getDescription());
        // The content's desc fills the title line, while the bean's own description above fills
        // mDesc.
        mTitleComment.setText(messageBean.getContent().getDesc());
        mTitle.setText(messageBean.getContent().getFood().getTitle());
        mPlayNum.setText("播放 " + messageBean.getContent().getFood().getPlayCount());
        mBarrageNum.setText("舔 " + messageBean.getContent().getFood().getLickCount());
        // Listeners are set again on each bind and close over this bean, so a recycled row opens
        // what it currently shows.
        mVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startVideo(context, Long.valueOf(messageBean.getContent().getFood().getFoodId()), messageBean.getContent().getFood().getType());
            }
        });
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the commenter's id, then opens the same profile as a tap on the nick.
                Log.e("yd",  "messageBean.getContent().getUserId()"+ messageBean.getContent().getUser().getUserId());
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
