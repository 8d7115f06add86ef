/*
 * Runs the home screen: a ViewPager of child pages kept in step with a MagicIndicator tab strip,
 * plus a search button, a "mine" avatar button and a message badge. The view hooks share fields in
 * a fixed order: initWindow finds the views, preInitView builds adapters and forwards page events,
 * initView attaches them, afterInitView loads the avatar. The avatar comes from the cached user or
 * a network fetch, and later changes arrive as UpdateIconEvent on the event bus. Broadcasts toggle
 * the badge, and both listeners live from onCreate to onDestroy.
 */
package com.netease.prpr.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.netease.prpr.R;
import com.netease.prpr.adapter.HomeNavigatorAdapter;
import com.netease.prpr.adapter.fragment.HomeFragmentAdapter;
import com.netease.prpr.common.EventBusManager;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.data.bean.event.UpdateIconEvent;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;

import de.greenrobot.event.Subscribe;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import okhttp3.Call;

public class HomeFragment extends CacheFragment implements View.OnClickListener {
    //tablayout
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    //viewpager
    private ViewPager viewPagerHome;
    private HomeFragmentAdapter homeFragmentAdapter;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private ImageButton imb_search;
    private ImageView iv_mine;
    private ImageView mMessageInfom;

    /**
     * Created and registered on the host activity in onCreate, unregistered and cleared in
     * onDestroy.
     */
    private MyBroadReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with unRegister in onDestroy so the callback stops getting icon events once the
        // fragment is gone.
        EventBusManager.getInstance().register(eventCallBack);
        super.onCreate(savedInstanceState);
        receiver = new MyBroadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_INFOM_USER_MESSAGE_NO);
        intentFilter.addAction(Constant.ACTION_INFOM_USER_MESSAGE);
        intentFilter.addAction(Constant.ACTION_MESSAGE_ISREAD);
        // Registered on the activity, so onDestroy must unregister from the same activity;
        // getActivity() must be non-null here.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Must come before the field is nulled, or the unregister call would get null instead of
        // the registered receiver.
        getActivity().unregisterReceiver(receiver);
        receiver = null;
        EventBusManager.getInstance().unRegister(eventCallBack);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initWindow(View view) {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        viewPagerHome = (ViewPager) view.findViewById(R.id.viewpager_home);
        mMessageInfom = (ImageView) view.findViewById(R.id.iv_message_infom);
        // Only created here; its adapter is attached in initView and detached in onDestroyView.
        commonNavigator = new CommonNavigator(getActivity());
        imb_search = (ImageButton) view.findViewById(R.id.imb_search);
        imb_search.setOnClickListener(this);
        iv_mine = (ImageView) view.findViewById(R.id.iv_mine);
        iv_mine.setOnClickListener(this);
    }

    @Override
    protected void preInitView() {
        // The child fragment manager nests the pages inside this fragment rather than in the
        // activity.
        homeFragmentAdapter = new HomeFragmentAdapter(getChildFragmentManager());
        // Built from viewPagerHome, so initWindow must already have assigned it.
        commonNavigatorAdapter = new HomeNavigatorAdapter(viewPagerHome);
        // Forwards every ViewPager callback to the indicator so the tab strip follows swipes and
        // selections.
        viewPagerHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Detaches the navigator adapter with the view; homeFragmentAdapter stays null until
        // preInitView assigns a new one, so initView must not run before that.
        commonNavigator.setAdapter(null);
        homeFragmentAdapter = null;
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        viewPagerHome.setAdapter(homeFragmentAdapter);
        // Keeps the selected tab about 15% of the strip width from the left edge when the strip
        // scrolls.
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    protected void afterInitView() {
        loadMineIcon();
    }

    /**
     * Three cases: a cached user shows its avatar at once; no cache but logged in with a login
     * bean fetches the user; otherwise the icon is left as is.
     */
    private void loadMineIcon() {
        User userInfoBean = ObjectCacheManager.getInstance().getUserInfoBean();
        if (userInfoBean == null) {
            if (LoginManager.getInstance().hasLogin()) {
                LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
                if (loginBean != null) {
                    CommonHttpManager.getInstance().loadUserInfo(new Long(loginBean.getUserId()), new CommonHttpManager.IJsonObjectParse<User>() {
                        @Override
                        public void parseObject(User response) {
                            if (response != null) {
                                String myInfoavatar = response.getAvatar();
                                updateMyIcon(myInfoavatar);
                                // Caching the user means the next call, such as from reloadData,
                                // takes the cached branch without a request.
                                ObjectCacheManager.getInstance().setUserInfoBean(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });
                }
            }
        } else {
            String avatar = userInfoBean.getAvatar();
            // A null or empty avatar leaves the current image untouched.
            if (avatar != null && !TextUtils.isEmpty(avatar)) {
                updateMyIcon(avatar);
            }
        }
    }

    private void updateMyIcon(String avatar) {
        // The default person drawable is passed as the fallback image for the loader.
        ImageLoaderManager.getInstance().loadToImageView(getContext(), avatar, iv_mine, R.drawable.icon_default_person);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_mine:
                IntentUtils.startMineInfo(getContext());
                break;
            case R.id.imb_search:
                IntentUtils.startSearchActivity(getActivity());
                // The search click also posts an UpdateEvent of type LICK after starting the
                // search screen.
                UpdateEvent updateEvent = new UpdateEvent(UpdateEvent.UpdateType.LICK);
                EventBusManager.getInstance().post(updateEvent);
                break;
        }

    }

    @Override
    public void reloadData() {
        // Reruns the same avatar lookup, so a user cached or logged in since the first load is
        // picked up.
        loadMineIcon();
    }

    /**
     * A field initializer, so the callback exists before onCreate registers it.
     */
    EventBusManager.EventCallBack<UpdateIconEvent> eventCallBack = new EventBusManager.EventCallBack<UpdateIconEvent>() {
        @Override
        @Subscribe
        public void onEventMainThread(UpdateIconEvent updateIconEvent) {
            // The avatar is passed on without a null or empty check, unlike the cached path in
            // loadMineIcon.
            String icon = updateIconEvent.getAvatar();
            updateMyIcon(icon);
        }

        @Override
        public void onEvent(UpdateIconEvent updateEvent) {

        }

    };

    /**
     * Two of the three filtered actions hide the badge and one shows it; any other action changes
     * nothing.
     */
    class MyBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.ACTION_INFOM_USER_MESSAGE_NO)) {
                mMessageInfom.setVisibility(View.GONE);
            } else if (intent.getAction().equals(Constant.ACTION_INFOM_USER_MESSAGE)) {
                mMessageInfom.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(Constant.ACTION_MESSAGE_ISREAD)) {
                mMessageInfom.setVisibility(View.GONE);
            }
        }
    }
}
