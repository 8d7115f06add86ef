/*
 * Binds one user row in a follow or fans list: an avatar, a nickname and a follow button whose
 * look tracks the bean's followed flag. handleData fills the views that bindViews looked up, so
 * bindViews must run first. It also wires two clicks: the row opens that user's profile, and the
 * button sends a follow or unfollow request chosen by the bean's current flag. When the server
 * answers with status 1, the callback flips the flag on the same bean object and calls setFollow,
 * which posts the button restyle through the shared handler.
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
import com.netease.prpr.data.bean.FansFollowInfoBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ToastUtil;

import kale.adapter.item.AdapterItem;

import okhttp3.Call;

public class FollowListItem extends BaseAdapterItem<FansFollowInfoBean> implements AdapterItem<FansFollowInfoBean> {
    private LinearLayout rootView;
    private RoundedImageView mAvatar;
    private TextView mFansName;
    private TextView mAttentention;

    public FollowListItem(Context context) {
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
    }

    @Override
    public void setViews() {

    }


    /**
     * Created when the item is built, so it posts to the looper of the thread that constructed the
     * item. setFollow routes every button restyle through it, both at bind time and from the
     * network callbacks.
     */
    Handler handler = new Handler();

    @Override
    public void handleData(final FansFollowInfoBean fansFollowInfoBean, int position) {
        if (fansFollowInfoBean != null) {
            ImageLoaderManager.getInstance().loadToImageView(context, fansFollowInfoBean.getAvatar(), mAvatar, R.drawable.icon_default_person);
            mFansName.setText(fansFollowInfoBean.getNick());
            // Draws the button from the bean's stored flag, so a reused row starts in the right
            // state before any click.
            setFollow(fansFollowInfoBean.isHasFollowed());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.startUserInfo(context, Long.valueOf(fansFollowInfoBean.getUserId()));
                }
            });
            mAttentention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branch reads the flag at click time, not bind time, so after a
                    // successful follow the next tap on the same bean sends an unfollow.
                    if (!fansFollowInfoBean.isHasFollowed()) {
                        CommonHttpManager.getInstance().doFollow(Long.valueOf(fansFollowInfoBean.getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                // Only status 1 changes the flag and the button; any other status
                                // leaves both as they were and shows nothing.
                                if (operationBean.getStatus() == 1) {
                                    fansFollowInfoBean.setHasFollowed(true);
                                    setFollow(true);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request shows the exception message and leaves the
                                // followed flag untouched.
                                ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        CommonHttpManager.getInstance().doUnFollow(Long.valueOf(fansFollowInfoBean.getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                if (operationBean.getStatus() == 1) {
                                    fansFollowInfoBean.setHasFollowed(false);
                                    setFollow(false);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * Restyles the button inside a posted runnable, so the change lands on the handler's looper
     * after any messages already queued, not at once. True gives the followed label with gray text
     * on the subscribed background. False gives the follow label with white text on the plain
     * background.
     */
    private void setFollow(final boolean hasFollowed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasFollowed) {
                    mAttentention.setText("已关注");
                    mAttentention.setBackgroundResource(R.drawable.btn_subed_follow_selector);
                    mAttentention.setTextColor(context.getResources().getColor(R.color.text_graycc));
                } else {
                    mAttentention.setText("关注");
                    mAttentention.setTextColor(context.getResources().getColor(R.color.text_white));
                    mAttentention.setBackgroundResource(R.drawable.btn_sub_selector);
                }
            }
        });

    }

}
