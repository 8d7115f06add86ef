/*
 * Binds one row of a fans or follow list. handleData loads the avatar with a default picture,
 * shows the nickname and follow state, makes the row open that user's page, and hides the follow
 * button on the row whose id matches the logged-in user. Tapping the button sends a follow or
 * unfollow request chosen from the bean's current flag. When the server returns status 1, the
 * bean's flag is flipped and the button is restyled through setFollow, so the bean is the state
 * shared between binding and these callbacks.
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
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.FansFollowInfoBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

/**
 * description: 粉丝关注列表的item
 */
public class FansListItem extends BaseAdapterItem<FansFollowInfoBean> {
    private static final String TAG = "FansListItem";
    private RoundedImageView mAvatar;
    private TextView mFansName;
    private TextView mAttentention;
    private LinearLayout rootView;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this item; setFollow relies on that to touch views.
     */
    Handler handler = new Handler();

    public FansListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_fans_follow;
    }

    @Override
    public void bindViews(View root) {
        rootView = (LinearLayout) root.findViewById(R.id.ll_newfans_root);
        mAvatar = (RoundedImageView) root.findViewById(R.id.iv_avatar);
        mFansName = (TextView) root.findViewById(R.id.tv_fans_name);
        mAttentention = (TextView) root.findViewById(R.id.tv_attention);
        // Clears any earlier row click listener; handleData sets a new one only when the bean is
        // not null.
        rootView.setOnClickListener(null);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final FansFollowInfoBean fansFollowInfoBean, int position) {
        if (fansFollowInfoBean != null) {

            ImageLoaderManager.getInstance().loadToImageView(context, fansFollowInfoBean.getAvatar(), mAvatar, R.drawable.icon_default_person);
            mFansName.setText(fansFollowInfoBean.getNick());
            setFollow(fansFollowInfoBean.isHasFollowed());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id string is parsed as a decimal long for the page intent.
                    IntentUtils.startVipInfo(context,Long.valueOf(fansFollowInfoBean.getUserId()));
                }
            });
            // Compares string ids with the cached user info, so the follow button is hidden only
            // on the entry matching the current user.
            if (fansFollowInfoBean.getUserId().equals(ObjectCacheManager.getInstance().getUserInfoBean().getUserId())) {

                mAttentention.setVisibility(View.GONE);

            } else {
                mAttentention.setVisibility(View.VISIBLE);
            }
            mAttentention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the flag at click time rather than at bind time, so after a successful
                    // toggle the next tap sends the opposite request without a rebind.
                    boolean hasFollowed = fansFollowInfoBean.isHasFollowed();

                    if (hasFollowed) {


                        CommonHttpManager.getInstance().doUnFollow(Long.valueOf(fansFollowInfoBean.getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                // Only status 1 changes state; other statuses leave the flag and
                                // the button as they were, with no message.
                                if (status == 1) {
                                    fansFollowInfoBean.setHasFollowed(false);
                                    setFollow(false);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network error shows the exception message and keeps the follow
                                // state unchanged.
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        CommonHttpManager.getInstance().doFollow(Long.valueOf(fansFollowInfoBean.getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                if (status == 1) {
                                    fansFollowInfoBean.setHasFollowed(true);
                                    setFollow(true);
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
    }


    /**
     * Switches the button between the followed look (已关注 with grey text) and the follow look (关注
     * with black text); posting through the handler lets network callbacks call it from any
     * thread.
     */
    private void setFollow(final boolean hasFollowed) {

        handler.post(new Runnable() {
            public void run() {
                if (hasFollowed) {
                    mAttentention.setText("已关注");
                    mAttentention.setBackgroundResource(R.drawable.userinfo_un_sub_tag_btn_selector);
                    mAttentention.setTextColor(context.getResources().getColor(R.color.text_graycc));
                } else {
                    mAttentention.setText("关注");
                    mAttentention.setTextColor(context.getResources().getColor(R.color.text_black));
                    mAttentention.setBackgroundResource(R.drawable.userinfo_sub_tag_btn_selector);
                }

            }
        });

    }

}
