/*
 * Shows a user's profile page: a header with avatar, nickname, fan and follow counts, an optional
 * VIP badge and description, above four tabbed fragments. initWindow inflates the header into the
 * collapsing toolbar, and initData and initView wire listeners; getDataFromServer then fetches the
 * User, binds the background views through processBgInfo and fills the header through loadData.
 * mUserInfoBean is the shared state: it stays null until the first response, and loadData disables
 * the follow button while it is. A successful follow or unfollow flips its followed flag, moves
 * the local fan count by one, relabels the button and broadcasts the change with the user's id.
 */
package com.netease.prpr.activity.info;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.fragment.InfoFragmentAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.fragment.info.CommonDynamicFragment;
import com.netease.prpr.fragment.info.CommonSaveFragment;
import com.netease.prpr.fragment.info.CommonWorkFragment;
import com.netease.prpr.fragment.info.SubInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

public class VipInfoFragmentActivity extends BaseInfoFragmentActivity {

    /**
     * Profile header inflated from header_userinfo_vip; its child views are looked up through it,
     * while rl_more, rl_back and the two count containers are looked up on the activity itself.
     */
    private View headerView;

    private TextView btn_follow;// 关注(取消关注)按钮
    private ImageView iv_user;//用户头像
    private TextView tv_user_name;//用户昵称
    private View rl_more;//更多
    private View rl_back;//返回
    private User mUserInfoBean;
    private TextView tv_num_fans;//粉丝个数
    private TextView tv_num_follow;//关注个数
    /**
     * Local copy of the fan count, seeded from getFollowedCount in loadData and moved by one per
     * successful follow or unfollow, so the label changes without refetching.
     */
    private long fansNum;
    private View ll_fans_container;
    private View ll_follows_container;
    private View ll_spandable_container;
    private TextView tv_user_description;
    private RelativeLayout vip_icon_container;

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and the
     * updates posted by setFollow run there.
     */
    Handler handler = new Handler();

    @Override
    protected void initWindow() {
        super.initWindow();
        headerView = LayoutInflater.from(this).inflate(R.layout.header_userinfo_vip, null);
        // Index 0 places the header before any children the collapsing toolbar already holds.
        collapsingToolbarLayout.addView(headerView, 0);

        iv_user = (ImageView) headerView.findViewById(R.id.iv_user);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
        vip_icon_container = (RelativeLayout) headerView.findViewById(R.id.prpr_vip_icon_container);
        tv_num_fans = (TextView) headerView.findViewById(R.id.tv_num_fans);
        tv_num_follow = (TextView) headerView.findViewById(R.id.tv_num_follow);

        btn_follow = (TextView) headerView.findViewById(R.id.btn_follow);
        rl_more = findViewById(R.id.rl_more);
        rl_back = findViewById(R.id.rl_back);
        iv_user.setOnClickListener(this);

        ll_fans_container = findViewById(R.id.ll_fans_container);
        ll_follows_container = findViewById(R.id.ll_follows_container);
    }

    @Override
    protected void initData() {
        super.initData();
        // Four tabs in this order: dynamics, works, saves and subscription groups, each pairing a
        // string title with a fragment class.
        fragmentItems = new InfoFragmentAdapter.FragmentItem[]{new InfoFragmentAdapter.FragmentItem(getString(R.string.dynamic), CommonDynamicFragment.class),
                new InfoFragmentAdapter.FragmentItem(getString(R.string.work_tag), CommonWorkFragment.class),
                new InfoFragmentAdapter.FragmentItem(getString(R.string.save), CommonSaveFragment.class),
                new InfoFragmentAdapter.FragmentItem(getString(R.string.subscription_group), SubInfoFragment.class)};

        iv_user.setOnClickListener(this);
        btn_follow.setOnClickListener(this);
        rl_back.setOnClickListener(this);

        type = 0;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Refetches the user, so the header, counts and follow label are rebuilt from the server
        // response.
        getDataFromServer();
    }

    @Override
    protected void initView() {
        super.initView();
        rl_more.setOnClickListener(this);
        // mUserInfoBean is only assigned in the fetch callback, so before any response this call
        // takes the null branch and just makes the follow button unclickable.
        loadData(mUserInfoBean);
        getDataFromServer();
        // Both count containers open the same list screen for this user id and differ only in the
        // last argument: 2 here, 1 for the follows container.
        ll_fans_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startFansListActivity(VipInfoFragmentActivity.this,
                        ll_fans_container, id, 0, 2);
            }
        });
        ll_follows_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startFansListActivity(VipInfoFragmentActivity.this,
                        ll_follows_container, id, 0, 1);
            }
        });
    }

    protected void getDataFromServer() {
        // The order in the callback matters: processBgInfo binds the description and background
        // views before loadData writes to them. On error only the exception message is toasted,
        // and the header keeps whatever it showed before.
        CommonHttpManager.getInstance().loadUserInfo(id, new CommonHttpManager.IJsonObjectParse<User>() {
            @Override
            public void parseObject(final User userInfo) {
                mUserInfoBean = userInfo;
                processBgInfo(headerView);
                loadData(userInfo);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.makeText(VipInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds views that initWindow does not look up, including the description container and text
     * that processVipUserDescription writes, then sizes the background image against the info
     * block; it has to run before loadData gets a non-null user.
     */
    public void processBgInfo(View headerView){
        ll_spandable_container = headerView.findViewById(R.id.ll_spandable_container);
        tv_user_description = (TextView) headerView.findViewById(R.id.tv_user_description);
        iv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
        iv_bg_alpha = headerView.findViewById(R.id.iv_bg_alpha);
        infoView = headerView.findViewById(R.id.ll_info_root_view);
        updateBgImageSize(infoView, iv_bg);
    }

    private void loadData(User userInfo) {
        // A null user only disables the follow button; otherwise the pager adapter is attached and
        // the avatar, name (shown both in the header and in the toolbar title), VIP section,
        // counts, background and follow label are filled.
        if (userInfo == null) {
            btn_follow.setClickable(false);
        } else {
            btn_follow.setClickable(true);

            id_stickynavlayout_viewpager.setAdapter(mAdapter);

            ImageLoaderManager.getInstance().loadToImageView(this, userInfo.getAvatar(), iv_user);
            String name = userInfo.getNick();
            tv_user_name.setText(name);
            tv_title.setText(name);
            processVipUserDescription(userInfo);
            tv_num_fans.setText(userInfo.getFollowedCount() + "");//粉丝数
            tv_num_follow.setText(userInfo.getFollowCount() + "");//关注数
            fansNum = userInfo.getFollowedCount();

            loadBgImage(this, userInfo.getBackgroundImg(), iv_bg);
            setFollow(userInfo.isHasFollowed());

        }
    }

    private void initFragmentsInstance() {
    }

    /**
     * 设置关注
     *
     * @param isFollow 是否关注
     */
    private void setFollow(final boolean isFollow) {
        // Posted through the handler rather than applied at once. Both branches set the same
        // background and white text, so only the label differs: "cancel follow" when isFollow is
        // true, "follow" otherwise.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (isFollow) {
                    btn_follow.setText(getString(R.string.cancel_follow));
                    btn_follow.setBackgroundResource(R.drawable.bg_need_follow_bt);
                    btn_follow.setTextColor(getResources().getColor(R.color.text_white));
                } else {
                    btn_follow.setText(getString(R.string.follow));
                    btn_follow.setTextColor(getResources().getColor(R.color.text_white));
                    btn_follow.setBackgroundResource(R.drawable.bg_need_follow_bt);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_more:
                // The menu needs a loaded user for its target id. A user who is not logged in is
                // sent to login, and the early return skips super.onClick.
                if (mUserInfoBean == null)
                    return;
                if (!LoginManager.getInstance().hasLogin()) {
                    IntentUtils.startLogin(this);
                    return;
                }
                long targetId = 0;
                if (mUserInfoBean != null) {
                    targetId = Long.valueOf(mUserInfoBean.getUserId());
                }
                // The anonymous listener can only capture an effectively final local, hence the
                // copy; tapping the popup opens the inform screen with 4 and this user's id.
                final long finalTargetId = targetId;
                prPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startInformActivity(VipInfoFragmentActivity.this, 4, finalTargetId);
                    }
                });
                prPopupWindow.showAsDropDown(rl_more);
                break;
            case R.id.btn_follow:
                // When defaultCheckLogin fails the method returns, so super.onClick is not reached
                // for this click. Otherwise the current followed flag picks the request: unfollow
                // if already followed, follow if not.
                if (LoginManager.getInstance().defaultCheckLogin(this)) {
                    if (mUserInfoBean.isHasFollowed()) {
                        CommonHttpManager.getInstance().doUnFollow(
                                Long.valueOf(mUserInfoBean.getUserId()),
                                new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                    @Override
                                    public void parseObject(OperationBean operationBean) {
                                        // Only status 1 changes anything; any other status leaves
                                        // the flag, fan count and label as they were, with no
                                        // message.
                                        if (operationBean.getStatus() == 1) {
                                            mUserInfoBean.setHasFollowed(false);
                                            updateFansNum(false);
                                            setFollow(mUserInfoBean.isHasFollowed());
                                            sendBroadcast(new Intent(Constant.ACTION_MESSAGE_FANS_LIST_ATTION_NO).putExtra("UID", mUserInfoBean.getUserId()));
                                            updateFollowStatus(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.makeText(VipInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );

                        // setResult runs as soon as the request is sent, not inside the callback,
                        // so the result code (-1 here, 1 when following) and the isFollowed extra
                        // are set even if the request later fails or returns another status.
                        setResult(-1, new Intent().putExtra("isFollowed", false));
                    } else {
                        CommonHttpManager.getInstance().doFollow(
                                Long.valueOf(mUserInfoBean.getUserId()),
                                new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                    @Override
                                    public void parseObject(OperationBean operationBean) {
                                        if (operationBean.getStatus() == 1) {
                                            mUserInfoBean.setHasFollowed(true);
                                            updateFansNum(true);
                                            setFollow(mUserInfoBean.isHasFollowed());
                                            sendBroadcast(new Intent(Constant.ACTION_MESSAGE_FANS_LIST_ATTION).putExtra("UID", mUserInfoBean.getUserId()));
                                            updateFollowStatus(true);
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.makeText(VipInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );

                        setResult(1, new Intent().putExtra("isFollowed", true));
                    }

                } else {
                    return;
                }
                break;
        }

        super.onClick(v);
    }

    /**
     * 告诉所有监听者
     *
     * @param isFollow
     */
    private void updateFollowStatus(boolean isFollow) {
        // Sends three broadcasts carrying the same UID extra. The first two send copies taken
        // right after each setAction, and the last sends the original intent with the third
        // action.
        if (isFollow) {
            Intent intent = new Intent();
            intent.putExtra("UID", mUserInfoBean.getUserId());
            intent.setAction(Constant.ACTION_MESSAGE_NEWFANS_ATTION);
            sendBroadcast(new Intent(intent));
            intent.setAction(Constant.ACTION_MESSAGE_FANS_LIST_ATTION);
            sendBroadcast(new Intent(intent));
            intent.setAction(Constant.ACTION_MESSAGE_TAG_ATTION);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("UID", mUserInfoBean.getUserId());
            intent.setAction(Constant.ACTION_MESSAGE_NEWFANS_ATTION_NO);
            sendBroadcast(new Intent(intent));
            intent.setAction(Constant.ACTION_MESSAGE_FANS_LIST_ATTION_NO);
            sendBroadcast(new Intent(intent));
            intent.setAction(Constant.ACTION_MESSAGE_TAG_ATTION_NO);
            sendBroadcast(intent);
        }
    }

    private void processVipUserDescription(User author) {
        if (author != null) {
            // A userType of 1 hides both the badge and the description. Any other type shows the
            // badge, and shows the description only when talentDesc is non-empty. A null author
            // leaves visibility untouched.
            if (author.getUserType() == 1) {//普通用户
                vip_icon_container.setVisibility(View.GONE);
                ll_spandable_container.setVisibility(View.GONE);
            } else {
                vip_icon_container.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(author.getTalentDesc())) {
                    tv_user_description.setText(author.getTalentDesc());
                    ll_spandable_container.setVisibility(View.VISIBLE);
                } else {
                    ll_spandable_container.setVisibility(View.GONE);
                }
            }

        }

    }

    private void updateFansNum(boolean isFollow) {
        // Example: with 10 fans, a successful follow sets fansNum to 11 and the label to "11"; a
        // later unfollow brings both back to 10.
        if (isFollow) {
            fansNum = fansNum + 1;
            tv_num_fans.setText(fansNum + "");
        } else {
            fansNum = fansNum - 1;
            tv_num_fans.setText(fansNum + "");
        }
    }
}
