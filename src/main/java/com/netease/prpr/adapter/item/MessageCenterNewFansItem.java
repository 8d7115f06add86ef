/*
 * Shows one new follower in the message center, with avatar, nick and a button that shows whether
 * the current user follows them and changes it. handleData records the bound bean in mMessageBean,
 * paints the button from the content's hasFollowed flag, and makes a row tap open the follower's
 * profile. A button tap reads the flag at that moment and calls doUnFollow or doFollow. On status
 * 1 the bean is updated, and the button is repainted through setFollow only if the row still shows
 * that same bean. setFollow applies its change through a Handler post.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.MessageBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * 消息中心 新增粉丝adapter
 */
public class MessageCenterNewFansItem extends BaseAdapterItem<MessageBean> {

    /**
     * Static and shared by every instance; isReadNewFans is true only when it holds 1.
     */
    private static int readType;// 0 未读 1已读
    private LinearLayout rootView;
    private RoundedImageView mAvatar;//用户头像
    private TextView mFansName;//用户名
    private TextView mCreatData;//创建时间
    private TextView mAttentention;//关注
    /**
     * Four-digit year, month and day joined by dots; used only when mCreatData is present.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");//时间格式
    /**
     * The bean most recently bound to this row; follow results compare against it by identity to
     * tell whether the view has since been recycled to another fan.
     */
    private MessageBean mMessageBean;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructed this item.
     */
    Handler handler = new Handler();

    public MessageCenterNewFansItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_newfans;
    }

    @Override
    public void bindViews(View rootView) {
        // The parameter shadows the field; lookups search the passed view, and the field holds the
        // inner LinearLayout that gets the profile tap.
        this.rootView = (LinearLayout) rootView.findViewById(R.id.ll_newfans_root);
        mAvatar = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        mFansName = (TextView) rootView.findViewById(R.id.tv_fans_name);
        mAttentention = (TextView) rootView.findViewById(R.id.tv_attention);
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
        if (messageBean == null) {
            return;
        }
        // Stored before any listener is set, since the follow callbacks compare against it.
        mMessageBean = messageBean;
        ImageLoaderManager.getInstance().loadToImageView(context, messageBean.getContent().getAvatar(), mAvatar, R.drawable.icon_default_person);
        mFansName.setText(messageBean.getContent().getNick());
        // mCreatData is never bound in bindViews
        if (mCreatData != null) {
            mCreatData.setText(formatter.format(new Date(messageBean.getCreateDate())) + "");
        }
        // setFollow posts, so the button changes after this method returns, not during it.
        setFollow(messageBean.getContent().isHasFollowed());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startUserInfo(context, Long.valueOf(messageBean.getContent().getUserId()));
            }
        });
        mAttentention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //关注逻辑实现
                if (messageBean.getContent().isHasFollowed()) {//执行取关操作
                    // The flag is read when the button is tapped, not at bind time, so a result
                    // that already updated the bean decides the next request.
                    CommonHttpManager.getInstance().doUnFollow(Long.valueOf(messageBean.getContent().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                        @Override
                        public void parseObject(OperationBean operationBean) {
                            // Only status 1 changes the bean, and the button while the row still
                            // shows this fan. Any other status leaves both as they were and shows
                            // nothing.
                            if (operationBean.getStatus() == 1) {
                                messageBean.getContent().setHasFollowed(false);
                                if (messageBean == mMessageBean) {
                                    setFollow(false);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure only the exception message is shown; the flag and button
                            // stay unchanged.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    CommonHttpManager.getInstance().doFollow(Long.valueOf(messageBean.getContent().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                        @Override
                        public void parseObject(OperationBean operationBean) {
                            // On status 1 the bean is marked as followed, and the identity check
                            // keeps a row now showing another fan from being repainted.
                            if (operationBean.getStatus() == 1) {
                                messageBean.getContent().setHasFollowed(true);
                                if (messageBean == mMessageBean) {
                                    setFollow(true);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        });

    }

    /**
     * Both states use the same background selector and differ only in label and text colour;
     * posting lets a caller on any thread reach the views through the handler's Looper.
     */
    private void setFollow(final boolean hasFollowed) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasFollowed) {
                    mAttentention.setText("已关注");
                    mAttentention.setBackgroundResource(R.drawable.userinfo_sub_tag_btn_selector);
                    mAttentention.setTextColor(context.getResources().getColor(R.color.text_graycc));
                } else {
                    mAttentention.setText("关注");
                    mAttentention.setTextColor(context.getResources().getColor(R.color.text_black));
                    mAttentention.setBackgroundResource(R.drawable.userinfo_sub_tag_btn_selector);
                }
            }
        });


    }

    public static boolean isReadNewFans() {
        return readType == 1;
    }
}
