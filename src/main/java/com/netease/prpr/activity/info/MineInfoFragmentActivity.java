/*
 * Shows the signed-in user's own profile on top of the base collapsing-header screen. It adds a
 * header view with avatar, nickname, counts and description, plus four tabs. After initView,
 * getUserInfoFromServer fetches the user, caches it, binds the header and attaches the pager
 * adapter through loadData. A second receiver toggles the new-message dot. Three event callbacks,
 * registered in onCreate and released in onDestroy, refresh the avatar, background and nickname
 * when a change is posted. Header taps open the edit, message, settings or follow-list screens.
 */
package com.netease.prpr.activity.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.fragment.InfoFragmentAdapter;
import com.netease.prpr.common.EventBusManager;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.data.bean.event.UpdateIconEvent;
import com.netease.prpr.data.bean.event.UpdateMineBgEvent;
import com.netease.prpr.data.bean.event.UpdateNickEvent;
import com.netease.prpr.fragment.info.CommonDynamicFragment;
import com.netease.prpr.fragment.info.CommonSaveFragment;
import com.netease.prpr.fragment.info.CommonWorkFragment;
import com.netease.prpr.fragment.info.SubInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.service.loopmessageservice.MessageGetNumberLoop;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;
import com.netease.prpr.utils.UIUtil;

import de.greenrobot.event.Subscribe;

import okhttp3.Call;

public class MineInfoFragmentActivity extends BaseInfoFragmentActivity {


    private TextView mFollow;
    private TextView mFans;
    private ImageView iv_user, iv_edit;

    private TextView tv_user_name;
    private TextView tv_user_description;
    private TextView tv_num_follow;
    private TextView tv_num_fans;
    private View rl_more, rl_back, rl_message;
    ImageView iv_more;
    private View ll_follows_container, ll_fans_container, ll_spandable_container;


    protected View headerView;
    private RelativeLayout vip_icon_container;
    private ImageView newmessageInfrom;

    /**
     * Separate from the base class's private receiver; it handles only the message-dot actions and
     * is unregistered in this class's onDestroy.
     */
    private MyBroadReceiver receiver;

    /**
     * The latest user from the server. It stays null until the first reply, and the fans and
     * follows taps do nothing while it is null.
     */
    private User mUserInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new MyBroadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_INFOM_USER_MESSAGE_NO);
        filter.addAction(Constant.ACTION_INFOM_USER_MESSAGE);
        filter.addAction(Constant.ACTION_MESSAGE_ISREAD);
        registerReceiver(receiver, filter);
        EventBusManager.getInstance().register(updateIconEventEventCallBack);
        EventBusManager.getInstance().register(updateMineBgEventEventCallBack);
        EventBusManager.getInstance().register(updateNickEventEventCallBack);

    }


    @Override
    protected void initWindow() {
        super.initWindow();
        // Inflated without a parent, then inserted at index 0 so it is drawn beneath the toolbar
        // layout's other children.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_userinfo_mine, null);
        collapsingToolbarLayout.addView(headerView, 0);

        iv_user = (ImageView) headerView.findViewById(R.id.iv_user);
        iv_edit = (ImageView) headerView.findViewById(R.id.iv_edit);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);

        vip_icon_container = (RelativeLayout) headerView.findViewById(R.id.prpr_vip_icon_container);
        tv_num_fans = (TextView) headerView.findViewById(R.id.tv_num_fans);
        tv_num_follow = (TextView) headerView.findViewById(R.id.tv_num_follow);
        // These views come from the activity layout, not from headerView.
        rl_more = findViewById(R.id.rl_more);

        iv_more = (ImageView) findViewById(R.id.iv_more);
        rl_back = findViewById(R.id.rl_back);
        rl_message = findViewById(R.id.rl_message);
        mFans = (TextView) headerView.findViewById(R.id.tv_num_fans_name);
        mFollow = (TextView) headerView.findViewById(R.id.tv_num_follow_name);
        ll_fans_container = findViewById(R.id.ll_fans_container);
        ll_follows_container = findViewById(R.id.ll_follows_container);
        newmessageInfrom = (ImageView) findViewById(R.id.iv_newmessage_infrom);
        // The dot's first state comes from the loop's flag; MyBroadReceiver updates it after that.
        newmessageInfrom.setVisibility(MessageGetNumberLoop.hasNewMessage() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // The array order fixes pager positions 0 to 3, and the base initView reads the titles
        // from here.
        fragmentItems = new InfoFragmentAdapter.FragmentItem[]{
                new InfoFragmentAdapter.FragmentItem(getString(R.string.dynamic), CommonDynamicFragment.class),
                new InfoFragmentAdapter.FragmentItem(getString(R.string.work_tag), CommonWorkFragment.class),
                new InfoFragmentAdapter.FragmentItem(getString(R.string.save), CommonSaveFragment.class),
                new InfoFragmentAdapter.FragmentItem(getString(R.string.subscription_group), SubInfoFragment.class),
        };


        // These listeners use views found in initWindow, so they rely on initWindow having run
        // first.
        iv_user.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_message.setOnClickListener(this);

        iv_edit.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);

        // The base initView hands this to InfoFragmentAdapter, so it must be set before initView.
        type = 3;
    }

    @Override
    protected void initView() {
        super.initView();
        rl_more.setOnClickListener(this);
        rl_message.setVisibility(View.VISIBLE);
        // The existing layout params are mutated to a 22dp square, converted to pixels by
        // UIUtil.dip2px, before the settings icon replaces the background.
        ViewGroup.LayoutParams layoutParams = iv_more.getLayoutParams();
        layoutParams.width = UIUtil.dip2px(this, 22);
        layoutParams.height = UIUtil.dip2px(this, 22);
        iv_more.setBackgroundResource(R.drawable.ic_settings);
        // The field is still null here on a fresh screen, so loadData binds nothing until the
        // server reply calls it again with data.
        loadData(mUserInfoBean);
        getUserInfoFromServer();
        ll_fans_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfoBean != null) {
                    // Both containers open the same list screen for this user id and differ only
                    // in the last argument: 2L for fans and 1L for follows.
                    IntentUtils.startFansListActivity(MineInfoFragmentActivity.this, ll_fans_container, Long.valueOf(mUserInfoBean.getUserId()), 0L, 2L);
                }
            }
        });
        ll_follows_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfoBean != null) {
                    IntentUtils.startFansListActivity(MineInfoFragmentActivity.this, ll_follows_container, Long.valueOf(mUserInfoBean.getUserId()), 0L, 1L);
                }
            }
        });
    }


    public void getUserInfoFromServer() {
        // Nothing is requested unless the login check passes and a cached login bean exists.
        if (!LoginManager.getInstance().defaultCheckLogin(this)) {
            return;
        }
        LoginBean bean = ObjectCacheManager.getInstance().getLoginBean();
        if (bean == null) {
            return;
        }
        CommonHttpManager.getInstance().loadUserInfo(new Long(bean.getUserId()), new CommonHttpManager.IJsonObjectParse<User>() {

            @Override
            public void parseObject(User userInfo) {
                // processBgInfo must run before loadData, because loadData uses iv_bg and
                // ll_spandable_container, which it looks up.
                mUserInfoBean = userInfo;
                saveUserInfoBean(userInfo);
                processBgInfo(headerView);
                loadData(userInfo);
                // This activity also subscribes to UpdateIconEvent, so posting it loads the avatar
                // again here and notifies any other subscribers.
                EventBusManager.getInstance().post(new UpdateIconEvent(userInfo.getAvatar()));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast with the exception message appears; the fields and views
                // keep their previous contents.
                ToastUtil.makeText(MineInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Assigns the base-class fields iv_bg, iv_bg_alpha and infoView, which the base receiver and
     * loadBgImage read, then schedules the collapsed-height measurement.
     */
    public void processBgInfo(View headerView) {
        ll_spandable_container = headerView.findViewById(R.id.ll_spandable_container);
        tv_user_description = (TextView) headerView.findViewById(R.id.tv_user_description);
        iv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
        iv_bg_alpha = headerView.findViewById(R.id.iv_bg_alpha);
        infoView = headerView.findViewById(R.id.ll_info_root_view);
        updateBgImageSize(infoView, iv_bg);
    }

    @Override
    public void reloadData() {
        // Reached through the base receiver's page-info broadcast; it fetches the user again after
        // the base behaviour.
        super.reloadData();
        getUserInfoFromServer();
    }

    @Override
    public void onDestroy() {
        // The base onDestroy first unregisters its own receiver and resets the heights; this
        // class's callbacks and receiver are released afterwards.
        super.onDestroy();
        EventBusManager.getInstance().unRegister(updateIconEventEventCallBack);
        EventBusManager.getInstance().unRegister(updateMineBgEventEventCallBack);
        EventBusManager.getInstance().unRegister(updateNickEventEventCallBack);
        mUserInfoBean = null;
        unregisterReceiver(receiver);
        receiver = null;
    }

    private void loadData(User author) {
        if (author != null) {
            // The adapter is attached only once user data arrives, so the tabs stay empty until
            // then; each later reply sets the same adapter again.
            id_stickynavlayout_viewpager.setAdapter(mAdapter);  //  设置adapter

            String avatar = author.getAvatar();//设置头像
            updateMyIcon(avatar);
            updateNick(author.getNick());
            // Appending an empty string turns the counts into text; the fans label shows
            // followedCount and the follow label shows followCount.
            tv_num_fans.setText(author.getFollowedCount() + "");
            processVipUserDescription(author);
            tv_num_follow.setText(author.getFollowCount() + "");
            // A null or empty background URL keeps the image already shown.
            loadBgImage(this, author.getBackgroundImg(), iv_bg); //设置背景图
            iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.startEditInfoActivity(MineInfoFragmentActivity.this);//启动编辑页面
                }
            });
        }
    }

    private void updateNick(String nick) {
        // The nickname goes both to the header and to the collapsed toolbar title.
        tv_user_name.setText(nick);
        tv_title.setText(nick);
    }

    private void updateMyIcon(String avatar) {
        // A null or empty avatar keeps the previous image.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderManager.getInstance().loadToImageView(this, avatar, iv_user, R.drawable.bg_user_info);
        }
    }

    @Override
    public void onClick(View v) {
        // Several ids share one edit-screen branch. The base onClick runs afterwards for every id
        // and has an empty body.
        switch (v.getId()) {
            case R.id.iv_bg:
            case R.id.fl_info_root_view:
            case R.id.iv_bg_alpha:
            case R.id.iv_edit:
                IntentUtils.startEditInfoActivity(this);//启动编辑页面
                break;
            case R.id.tv_user_name:
            case R.id.iv_user:
                IntentUtils.startEditInfoActivity(this);//启动编辑页面
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_message:
                IntentUtils.startMessageCenter(this);//打开消息
                break;
            case R.id.rl_more:
                IntentUtils.startSetting(this);
                break;
        }
        super.onClick(v);
    }

    /**
     * 保存本地
     * */
    public void saveUserInfoBean(User author) {
        // The user is stored in ObjectCacheManager, where other code can read it.
        ObjectCacheManager.getInstance().setUserInfoBean(author);
    }


    private void processVipUserDescription(User author) {
        if (author != null) {
            // User type 1 hides the badge and the description block. Any other type shows the
            // badge, and shows the description only when talentDesc is non-empty.
            if (author.getUserType() == 1) {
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


    class MyBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the no-message and the is-read actions hide the dot; only the new-message
            // action shows it.
            if (intent.getAction().equals(Constant.ACTION_INFOM_USER_MESSAGE_NO)) {
                newmessageInfrom.setVisibility(View.GONE);
            } else if (intent.getAction().equals(Constant.ACTION_INFOM_USER_MESSAGE)) {
                newmessageInfrom.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(Constant.ACTION_MESSAGE_ISREAD)) {
                newmessageInfrom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only onEventMainThread does any work; onEvent is left empty.
     */
    EventBusManager.EventCallBack<UpdateIconEvent> updateIconEventEventCallBack = new EventBusManager.EventCallBack<UpdateIconEvent>() {

        @Override
        public void onEvent(UpdateIconEvent baseEvent) {

        }

        @Override
        @Subscribe
        public void onEventMainThread(UpdateIconEvent baseEvent) {
            updateMyIcon(baseEvent.getAvatar());
        }
    };

    EventBusManager.EventCallBack<UpdateMineBgEvent> updateMineBgEventEventCallBack = new EventBusManager.EventCallBack<UpdateMineBgEvent>() {

        @Override
        public void onEvent(UpdateMineBgEvent baseEvent) {

        }

        @Override
        @Subscribe
        public void onEventMainThread(UpdateMineBgEvent baseEvent) {
            // The background URL is read through the event's getAvatar; loadBgImage skips a null
            // or empty value.
            loadBgImage(MineInfoFragmentActivity.this, baseEvent.getAvatar(), iv_bg);
        }
    };
    EventBusManager.EventCallBack<UpdateNickEvent> updateNickEventEventCallBack = new EventBusManager.EventCallBack<UpdateNickEvent>() {

        @Override
        public void onEvent(UpdateNickEvent baseEvent) {

        }

        @Override
        @Subscribe
        public void onEventMainThread(UpdateNickEvent baseEvent) {
            // updateNick keeps the header name and the toolbar title in step.
            String nickName = baseEvent.getNick();
            updateNick(nickName);
        }
    };

}
