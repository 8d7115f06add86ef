/*
 * Drives the app's activities and fragments under Robolectric against one BackendServer started
 * before any test. Each test begins logged out because loggedOut clears both the in-memory cache
 * and the stored preference keys, and fresh creates a new server user on every call, so tests
 * share no account. Waiting goes through the local waitUntil, which moves the main looper clock as
 * well as wall time. rows turns a RecyclerView into short labels so that whole lists can be
 * compared. Static settings a test changes, such as the published version or the feed page size,
 * are restored in finally blocks.
 */
package com.netease.prpr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.netease.loginapi.expose.URSAPI;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.expose.AuthResult;
import com.netease.prpr.R;
import com.netease.prpr.TestSupport;
import com.netease.prpr.activity.GuideActivity;
import com.netease.prpr.activity.LoginActivity;
import com.netease.prpr.activity.MainActivity;
import com.netease.prpr.activity.PreLoginActivity;
import com.netease.prpr.activity.SearchActivity;
import com.netease.prpr.activity.SettingActivity;
import com.netease.prpr.activity.SplashActivity;
import com.netease.prpr.activity.VideoPlayerActivity;
import com.netease.prpr.activity.info.MineInfoFragmentActivity;
import com.netease.prpr.activity.info.NormalTagInfoActivity;
import com.netease.prpr.activity.info.TagInfoFragmentActivity;
import com.netease.prpr.activity.info.VipInfoFragmentActivity;
import com.netease.prpr.adapter.PrRcvAdapter;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.controls.TextViewLinkController;
import com.netease.prpr.data.bean.CommonBean;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.VersionUpdateInfoBean;
import com.netease.prpr.data.bean.businessbean.TagInfo;
import com.netease.prpr.data.bean.commonbean.FeedTag;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.fragment.home.CircleHomeFragment;
import com.netease.prpr.fragment.home.v3.FeedTagContentFragment;
import com.netease.prpr.fragment.home.v3.FeedTagFragment;
import com.netease.prpr.fragment.home.v3.GuideContentFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.service.loopmessageservice.MessageCenterService;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.pushservice.core.ServiceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Launch, pre-login, login and logout, the home screen with its feed, guide and circles,
 * and links in text, run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginHomeJobsTest {

    /**
     * Shared by every test in the class; whatever a test publishes on its backend stays until it
     * is changed back.
     */
    private static BackendServer server;

    @BeforeClass
    public static void server() {
        server = TestSupport.startServer();
    }

    /** Logged out, no visitor flag, nothing browsed (the preferences object outlives a test). */
    @Before
    public void loggedOut() {
        // The cache holds the login in memory and the preferences keep it on disk. Both are
        // cleared; otherwise a login or visitor flag left by the previous test would send the
        // screens elsewhere.
        ObjectCacheManager.getInstance().release();
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance();
        for (String key : new String[]{"LoginBean", "KEY_VISITOR_LOGIN", "KEY_BROWSETIME", "sp_key_version", "RN_SETTING"}) {
            prefs.removeByKey(key);
        }
    }

    // ---- launch

    @Test
    public void launchShowsTheServersSplashImage_thenGoesToPreLoginWithoutLogin() {
        // setup runs the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the picture the server names for the splash (the stand-in's is plain blue)
        final ImageView picture = splash.findViewById(R.id.prpr_splash_ad);
        TestSupport.waitUntil(() -> {
            // Each poll moves the looper clock 10 ms further so delayed image work can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return picture.getDrawable() instanceof GlideBitmapDrawable;
        });
        // Only the top-left pixel is checked, and only within a band: for example, 0xFF2040C0
        // passes because its blue 0xC0 is above 0x90 and its red 0x20 is below 0x60.
        int pixel = ((GlideBitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 0x90 && Color.red(pixel) < 0x60);
        // started waits until the splash starts its next screen, so this also waits out the splash
        // timer.
        assertEquals(PreLoginActivity.class, started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashCountsDownOnceFromTheServersAnswers() {
        // uptimeMillis is the looper clock that the waits advance, so the difference measures
        // simulated time, not wall time.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PreLoginActivity.class, started(splash));
        // the image and the version answers share one countdown of about 5 s
        assertTrue(SystemClock.uptimeMillis() - start >= 3500);
        // Six more seconds pass; a second countdown would have started another screen, and
        // nextScreen would return it.
        settle(6);
        assertNull(nextScreen(splash));
    }

    @Test
    public void launchGoesToMainForVisitorOrLoginAndCarriesAPushLinkOn() {
        // Three launches follow: with the visitor flag, with a real login, and logged out with a
        // push link.
        ObjectCacheManager.getInstance().setVisitorLogin(true);
        assertEquals(MainActivity.class, started(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        // Called directly to reset state between the cases inside one test.
        loggedOut();
        fresh();
        assertEquals(MainActivity.class, started(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        // A push link wins even without login: Main gets it and opens the linked screen on top.
        loggedOut();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("push_uri_link", "prpr:///tag?id=102&type=2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // The intent is kept, not just its class, because Main is built from this intent next.
        Intent toMain = nextIntent(splash);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Before Main starts, the activity manager reports a single task topped by Main.
        appRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent linked = shadowOf(main).getNextStartedActivity();
        assertEquals(TagInfoFragmentActivity.class.getName(), linked.getComponent().getClassName());
        // Key_ID carries the id from the link, 102.
        assertEquals(102L, linked.getLongExtra("Key_ID", -1));
    }

    @Test
    public void forcedUpdateCannotBeSkippedOptionalIsOfferedOnce() {
        try {
            // The second argument is 1 here and 0 further down; with 1, the cancel button finishes
            // the splash and no screen follows.
            server.backend().publishVersion("2.2.0", 1);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            PopupWindow prompt = awaitPrompt();
            prompt.getContentView().findViewById(R.id.prpr_version_tv_cancel).performClick();
            assertTrue(splash.isFinishing());
            settle(6);
            assertNull(nextScreen(splash));

            // left before the answer that offers the update comes in: no prompt, no crash
            ActivityController<SplashActivity> left;
            // The lock is held from building the splash until it is destroyed.
            synchronized (server.backend()) { // the server answers once the splash is gone
                left = Robolectric.buildActivity(SplashActivity.class).setup();
                left.get().finish();
                left.pause().stop().destroy();
            }
            // Waits for the version request to finish: its loading entry must be FALSE, and a
            // missing entry, read as null, does not count.
            TestSupport.waitUntil(() -> Boolean.FALSE.equals(ObjectCacheManager.getInstance().getIsLoadingMap().get(VersionUpdateInfoBean.class.getName())));
            settle(6);
            assertNull(nextScreen(left.get()));

            server.backend().publishVersion("2.2.0", 0);
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            awaitPrompt().getContentView().findViewById(R.id.prpr_version_tv_cancel).performClick();
            // Declining the update published with 0 still moves on to the pre-login screen.
            assertEquals(PreLoginActivity.class, started(splash));
            // The declined version is not offered again.
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(PreLoginActivity.class, started(splash));
            // A prompt shown for this launch would be the latest popup and would still be showing.
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        } finally {
            // The backend keeps what was published, so version 2.1.2 with 0 is put back for the
            // tests that follow.
            server.backend().publishVersion("2.1.2", 0);
        }
    }

    // ---- pre-login

    @Test
    public void preLoginAsVisitorOrAfterLoginGoesToMain() {
        PreLoginActivity pre = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        pre.findViewById(R.id.btn_pre_visitor).performClick();
        assertEquals(MainActivity.class, started(pre));
        assertTrue(pre.isFinishing());
        assertTrue(ObjectCacheManager.getInstance().getIsVisitorLogin());

        loggedOut();
        // The controller is kept so the pre-login screen can go to the background while the login
        // screen works, then come back.
        ActivityController<PreLoginActivity> c = Robolectric.buildActivity(PreLoginActivity.class).setup();
        c.get().findViewById(R.id.btn_pre_login).performClick();
        assertEquals(LoginActivity.class, started(c.get()));
        c.pause().stop();
        // signIn builds its own LoginActivity and waits until LoginManager reports a login.
        signIn(R.id.btn_login_qq);
        // On resume the pre-login screen sees the login and moves on to Main.
        c.restart().start().resume();
        assertEquals(MainActivity.class, started(c.get()));
        assertTrue(c.get().isFinishing());
    }

    // ---- login and logout

    @Test
    public void eachChannelLogsInThroughTheServer() {
        // For each channel button the test starts logged out and signs in anew.
        for (int button : new int[]{R.id.btn_login_wx, R.id.btn_login_qq, R.id.btn_login_weibo}) {
            loggedOut();
            LoginActivity login = signIn(button);
            assertTrue(login.isFinishing());
            LoginBean bean = ObjectCacheManager.getInstance().getLoginBean();
            // The stored bean is the server's answer, with status 1 and the visitor flag off.
            assertEquals(1, bean.getStatus());
            assertFalse(ObjectCacheManager.getInstance().getIsVisitorLogin());
            // The stored login is the server's: its signed requests pass.
            AtomicReference<User> me = new AtomicReference<>();
            // This request goes out with the stored bean, and the user it returns must match that
            // bean.
            CommonHttpManager.getInstance().loadUserInfo(Long.parseLong(bean.getUserId()), new TestSupport.Parse<>(me));
            assertEquals(bean.getUserId(), TestSupport.await(me).getUserId());
            // The push account is bound to the user.
            waitUntil(() -> bean.getUserId().equals(ServiceManager.getInstance().getBoundAccount()));
        }
    }

    @Test
    public void loginReloadsTheHomeThatWaitsForIt() {
        // A visitor's home loads first; the login then happens while Main is stopped.
        ObjectCacheManager.getInstance().setVisitorLogin(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView feed = fragment(c.get(), FeedTagContentFragment.class).recycle_content.getRealRecyclerView();
        // Waits until the visitor feed has loaded a known circle row.
        waitUntil(() -> rows(feed).contains("鬼畜"));

        c.pause().stop();
        signIn(R.id.btn_login_weibo);
        String userId = ObjectCacheManager.getInstance().getLoginBean().getUserId();
        c.restart().start().resume();
        // The avatar loads the new user; the new user subscribes nothing yet, so the feed gives way to the guide.
        waitUntil(() -> ObjectCacheManager.getInstance().getUserInfoBean() != null);
        assertEquals(userId, ObjectCacheManager.getInstance().getUserInfoBean().getUserId());
        // The view is looked up once, when the method reference is made, and its isShown is
        // polled.
        waitUntil(c.get().findViewById(R.id.fl_recommend)::isShown);
        // A logged-in user no longer sees the login banner.
        assertFalse(loginBanner(c.get()).isShown());
    }

    @Test
    public void refusedSignInLeavesTheUserLoggedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Calls the login callback directly with an authorization result the server refuses,
        // without touching any button.
        login.onSuccess(URSAPI.AUTHORIZE, new AuthResult(AuthConfig.AuthChannel.WEIXIN, "", "token"), null);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Nothing is stored, and the login screen stays open for another try.
        assertFalse(LoginManager.getInstance().hasLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromSettingsClearsTheLoginAndReturnsToMain() {
        // A login must exist for logging out to have anything to clear.
        fresh();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_login_out).performClick();
        assertFalse(LoginManager.getInstance().hasLogin());
        // The copy stored under LoginBean is removed along with the in-memory login.
        assertNull(SharedPreferenceUtils.getInstance().getString("LoginBean", null));
        assertTrue(setting.isFinishing());
        assertEquals(MainActivity.class, started(setting));
    }

    // ---- home

    @Test
    public void homeTabsAvatarSearchAndUnreadBadge() {
        // The user under test is created first. A second fresh user then follows them, and the
        // first login is put back before Main is built.
        LoginBean me = fresh();
        // Someone follows the user: an unread new-fan message.
        fresh();
        AtomicReference<OperationBean> followed = new AtomicReference<>();
        CommonHttpManager.getInstance().doFollow(Long.parseLong(me.getUserId()), new TestSupport.Parse<>(followed));
        TestSupport.await(followed);
        ObjectCacheManager.getInstance().setLoginBean(me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle gives the tabs two seconds of looper time to show.
        settle(2);
        assertTrue(shown(main.findViewById(R.id.magic_indicator), "看看"));
        assertTrue(shown(main.findViewById(R.id.magic_indicator), "圈子"));
        ViewPager pager = main.findViewById(R.id.viewpager_home);
        // Page 1 of the home pager holds the circles fragment.
        pager.setCurrentItem(1);
        settle(2);
        assertTrue(fragment(main, CircleHomeFragment.class).getView().isShown());

        main.findViewById(R.id.iv_mine).performClick();
        assertEquals(MineInfoFragmentActivity.class, started(main));
        main.findViewById(R.id.imb_search).performClick();
        assertEquals(SearchActivity.class, started(main));

        // The unread poll MainActivity starts shows the badge; once the messages are read it goes.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageCenterService.class.getName(), service.getComponent().getClassName());
        ServiceController<MessageCenterService> poll = Robolectric.buildService(MessageCenterService.class, service).create();
        View badge = main.findViewById(R.id.iv_message_infom);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        AtomicReference<MessageDetailBean> read = new AtomicReference<>();
        // Reading the first page of messages marks them read on the server.
        CommonHttpManager.getInstance().getMessageDetail(1, 1, new TestSupport.Parse<>(read));
        TestSupport.await(read);
        // 31 seconds of looper time let the poll run again, and this time it finds nothing unread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil(() -> badge.getVisibility() == View.GONE);
        // Destroyed so the poll does not keep running into later tests.
        poll.destroy();
    }

    // ---- feed

    @Test
    public void feedPagesByCursorWithDaySeparatorsAndANewHint() {
        // A new user subscribed only to circles 103 and 104.
        fresh("103", "104");
        int pageSize = FeedTagContentFragment.PAGE_SIZE;
        // A page size of 4 stops the first load partway, leaving onLoadMore more to fetch; the
        // static is restored in finally.
        FeedTagContentFragment.PAGE_SIZE = 4;
        TimeZone zone = TimeZone.getDefault();
        // Half an hour off UTC: a work's length still reads as its minutes and seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            FeedTagContentFragment feed = fragment(main, FeedTagContentFragment.class);
            RecyclerView list = feed.recycle_content.getRealRecyclerView();
            // Seven rows make up the first page: four circle rows under three day separators.
            waitUntil(() -> rows(list).size() >= 7);
            // Newest first, one separator per day: 06-05 动漫 and 剪辑, 06-04 剪辑, 06-03 动漫.
            assertEquals(Arrays.asList("day", "动漫", "剪辑", "day", "剪辑", "day", "动漫"), rows(list));
            // The hint's count matches the four circle rows of the first page.
            assertTrue(hasText(feed.getView(), "为你更新了4条内容"));
            // A row previews the circle's newest work: its title and its length (75 s).
            View first = row(list, 1);
            assertEquals("动漫高燃剪辑", ((TextView) first.findViewById(R.id.tv_des)).getText().toString());
            // 75 s reads as 01:15, in minutes and seconds.
            assertEquals("01:15", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

            // Called directly, as scrolling to the end would call it.
            feed.onLoadMore();
            // 06-03 剪辑 joins the day above it; 06-01 动漫 gets its own separator; then the end row.
            waitUntil(() -> rows(list).size() > 7);
            assertEquals(Arrays.asList("day", "动漫", "剪辑", "day", "剪辑", "day", "动漫", "剪辑", "day", "动漫", "end"), rows(list));

            // A row bound again to a circle whose day has no works keeps no earlier preview.
            RecyclerView.Adapter adapter = list.getAdapter();
            // A spare holder is first bound to the real row 1 so it holds that row's preview. It
            // is then rebound to a circle with an empty work list, and the data is put back.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(holder, 1);
            // Reads the fragment's private adapter field to reach its backing list.
            List<Object> data = ((PrRcvAdapter) ReflectionHelpers.getField(feed, "mCommonRcvAdapter")).getData();
            Object shown = data.set(1, new Gson().fromJson("{\"tag\": {\"tagId\": \"104\", \"name\": \"动漫\"}, \"foodList\": []}", FeedTag.class));
            adapter.bindViewHolder(holder, 1);
            data.set(1, shown);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_bottom).getVisibility());
        } finally {
            FeedTagContentFragment.PAGE_SIZE = pageSize;
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void visitorSeesTheLoginBannerAndAvatarAsksForLogin() {
        // The visitor flag is set, with no login.
        ObjectCacheManager.getInstance().setVisitorLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = fragment(main, FeedTagContentFragment.class).recycle_content.getRealRecyclerView();
        waitUntil(() -> rows(feed).contains("鬼畜"));
        View banner = loginBanner(main);
        assertTrue(banner.isShown());
        // For a visitor, both the banner and the avatar open the login screen.
        banner.performClick();
        assertEquals(LoginActivity.class, started(main));
        main.findViewById(R.id.iv_mine).performClick();
        assertEquals(LoginActivity.class, started(main));
        // The close button inside the banner hides it.
        banner.findViewById(R.id.ib_close).performClick();
        assertFalse(banner.isShown());
    }

    @Test
    public void refusedFeedShowsTheErrorRowAndReloadRecovers() {
        fresh("101");
        // From here on the app holds a token the server has replaced, so the feed request is
        // refused.
        LoginBean now = loginElsewhere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = fragment(main, FeedTagContentFragment.class).recycle_content.getRealRecyclerView();
        waitUntil(() -> rows(list).contains("error"));

        // With the current login stored, reload on the error row fetches the feed.
        ObjectCacheManager.getInstance().setLoginBean(now);
        clickRow(list, "error", R.id.tv_reload);
        waitUntil(() -> rows(list).contains("鬼畜"));
    }

    // ---- guide

    @Test
    public void guideInTheFeedSubscribesThePickedTagsAndTheFeedShowsThem() {
        // A user with no subscriptions gets the guide instead of the feed.
        LoginBean me = fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2);
        View guide = main.findViewById(R.id.fl_recommend);
        waitUntil(guide::isShown);
        RecyclerView tags = fragment(main, GuideContentFragment.class).recycle_content.getRealRecyclerView();
        // A guide row reads picked plus the tag name while its checkbox is checked.
        waitUntil(() -> rows(tags).contains("picked MMD"));
        // All start picked; leave out MMD and 动漫 and 游戏.
        for (String name : new String[]{"MMD", "动漫", "游戏"}) {
            // Tapping a picked row unchecks it, so two of the five tags 101 to 105 stay picked.
            clickRow(tags, "picked " + name, R.id.rl_item_view);
        }
        TextView ok = main.findViewById(R.id.tv_select_ok);
        assertTrue(ok.isEnabled());
        ok.performClick();
        waitUntil(() -> !guide.isShown());
        RecyclerView feed = fragment(main, FeedTagContentFragment.class).recycle_content.getRealRecyclerView();
        waitUntil(() -> rows(feed).contains("鬼畜"));
        // The server now holds exactly the two tags left picked.
        assertEquals(Arrays.asList("101", "103"), subscribed(me));
    }

    @Test
    public void guideScreenConfirmGoesHomeAndARefusalKeepsItOpen() {
        fresh();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RecyclerView tags = fragment(guide, GuideContentFragment.class).recycle_content.getRealRecyclerView();
        waitUntil(() -> rows(tags).contains("picked 游戏"));
        // The first row is the header with the guide's prompt text.
        assertEquals("header 选择你感兴趣的圈子，马上开始吧", rows(tags).get(0));

        LoginBean now = loginElsewhere();
        TextView ok = guide.findViewById(R.id.tv_select_ok);
        // The button is disabled while the request is out. The refusal enables it again, and the
        // screen stays open.
        ok.performClick();
        assertFalse(ok.isEnabled());
        waitUntil(ok::isEnabled);
        assertFalse(guide.isFinishing());
        // The refused request subscribed the account to nothing.
        assertEquals(Collections.emptyList(), subscribed(now));

        ObjectCacheManager.getInstance().setLoginBean(now);
        ok.performClick();
        waitUntil(guide::isFinishing);
        assertEquals(MainActivity.class, started(guide));
        // With a valid login, every picked tag (all five by default) is subscribed before the
        // screen finishes and starts Main.
        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), subscribed(now));
    }

    // ---- circles

    @Test
    public void circlesShowBannerAndChannelsSubscribeAndUnsubscribe() {
        LoginBean me = fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager_home)).setCurrentItem(1);
        CircleHomeFragment circles = fragment(main, CircleHomeFragment.class);
        // The circles list on page 1.
        RecyclerView list = circles.getView().findViewById(R.id.rv_circle);
        waitUntil(() -> rows(list).contains("游戏 subscribe"));
        ViewGroup dots = circles.getView().findViewById(R.id.ll_circle_point);
        // Two banner pages give two dots, and the list shows six rows.
        assertEquals(2, dots.getChildCount());
        assertEquals(6, rows(list).size());

        // A row's label ends in subscribe while its subscribe button is visible, so the suffix
        // disappearing shows the subscription took.
        clickRow(list, "MMD subscribe", R.id.iv_subscribe);
        waitUntil(() -> rows(list).contains("MMD"));
        // The latest dialog is the subscribe notice.
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订阅成功"));
        // The circle clicked here is tag 102 on the server.
        assertEquals(Collections.singletonList("102"), subscribed(me));

        // Unsubscribing on the circle's page shows the button on its row again.
        clickRow(list, "MMD", 0);
        Intent tagPage = shadowOf(main).getNextStartedActivity();
        assertEquals(102L, tagPage.getLongExtra("Key_ID", -1));
        TagInfoFragmentActivity tag = Robolectric.buildActivity(TagInfoFragmentActivity.class, tagPage).setup().get();
        // Waits until the follow button is usable and the page reports the circle as subscribed.
        waitUntil(() -> tag.findViewById(R.id.btn_follow).isClickable() && hasText(tag.getWindow().getDecorView(), "已订阅"));
        tag.findViewById(R.id.btn_follow).performClick();
        // The circles list in Main, still alive, shows the subscribe button again without a
        // reload.
        waitUntil(() -> rows(list).contains("MMD subscribe"));
        assertEquals(Collections.emptyList(), subscribed(me));
    }

    @Test
    public void subscribeNoticeOutlivesBackgroundAndRotation_bannerStopsWithItsPage() {
        LoginBean me = fresh();
        // The controller is kept so Main can be stopped, restarted and recreated.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.viewpager_home)).setCurrentItem(1);
        CircleHomeFragment circles = fragment(home.get(), CircleHomeFragment.class);
        RecyclerView list = circles.getView().findViewById(R.id.rv_circle);
        // The banner pager of this fragment instance, kept across the recreate below.
        ViewPager banner = circles.getView().findViewById(R.id.cricle_head_pager);
        waitUntil(() -> rows(list).contains("MMD subscribe"));

        // the notice's timer runs out while the app is in the background
        clickRow(list, "MMD subscribe", R.id.iv_subscribe);
        waitUntil(() -> rows(list).contains("MMD"));
        home.pause().stop();
        // Two seconds of looper time pass while Main is stopped.
        settle(2);
        home.restart().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the answer comes while the app is in the background; then the screen turns while the notice is up
        clickRow(list, "鬼畜 subscribe", R.id.iv_subscribe);
        home.pause().stop();
        waitUntil(() -> rows(list).contains("鬼畜"));
        home.restart().resume();
        clickRow(list, "游戏 subscribe", R.id.iv_subscribe);
        waitUntil(() -> rows(list).contains("游戏"));
        home.recreate();
        settle(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After three subscriptions the server holds tags 101, 102 and 105, listed in id order.
        assertEquals(Arrays.asList("101", "102", "105"), subscribed(me));

        // the old page's banner no longer turns (it would turn once in 8 s)
        int page = banner.getCurrentItem();
        settle(8);
        assertEquals(page, banner.getCurrentItem());
    }

    @Test
    public void visitorSubscribeAsksForLoginAndBannerOpensItsLink() {
        ObjectCacheManager.getInstance().setVisitorLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager_home)).setCurrentItem(1);
        CircleHomeFragment circles = fragment(main, CircleHomeFragment.class);
        RecyclerView list = circles.getView().findViewById(R.id.rv_circle);
        waitUntil(() -> rows(list).contains("鬼畜 subscribe"));
        clickRow(list, "鬼畜 subscribe", R.id.iv_subscribe);
        // A visitor's subscribe tap opens the login screen instead of subscribing.
        assertEquals(LoginActivity.class, started(main));

        ViewPager banner = circles.getView().findViewById(R.id.cricle_head_pager);
        // The first image view found in the banner pager is clicked.
        banner.findViewById(R.id.iv_image_detail_pic).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(TagInfoFragmentActivity.class.getName(), link.getComponent().getClassName());
        // The banner links to tag 101.
        assertEquals(101L, link.getLongExtra("Key_ID", -1));
    }

    // ---- links in text

    /** A post's text as the profile's dynamics rows bind it: the author's name, then the description with its links. */
    @Test
    public void linksInTextOpenTheirScreens() {
        // A plain FragmentActivity hosts a bare TextView, so only bindTextData shapes its text.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView text = new TextView(host);
        host.setContentView(text);
        // The user id and name come first, then HTML links: two tag links with different type
        // values, a video link, a web link and a link with an unknown path.
        TextViewLinkController.getInstance().bindTextData(text, "10002", "阿狸",
                "<a href='prpr:///tag?id=101&type=2'>鬼畜</a> <a href='prpr:///tag?id=104&type=1'>动漫</a> "
                        + "<a href='prpr:///food?id=3001&type=0'>视频</a> <a href='http://h5.example/p'>网页</a> <a href='prpr:///other?id=1'>别的</a>");
        // One second lets the text and its layout settle before offsets are measured.
        settle(1);
        // The markup is gone, leaving only the name and the link texts separated by spaces.
        assertEquals("阿狸 鬼畜 动漫 视频 网页 别的", text.getText().toString());

        tap(text, "阿狸");
        Intent user = shadowOf(host).getNextStartedActivity();
        assertEquals(VipInfoFragmentActivity.class.getName(), user.getComponent().getClassName());
        // The name opens the user page with the id 10002.
        assertEquals(10002L, user.getLongExtra("Key_ID", -1));
        tap(text, "鬼畜");
        assertEquals(TagInfoFragmentActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tap(text, "动漫");
        // The tag links with type 2 and type 1 open different tag screens.
        assertEquals(NormalTagInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tap(text, "视频");
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // A video link opens the player with its id, 3001, as videoId.
        assertEquals(3001L, video.getLongExtra("videoId", -1));
        tap(text, "网页");
        // A web link passes its address in key_url.
        assertEquals("http://h5.example/p", shadowOf(host).getNextStartedActivity().getStringExtra("key_url"));
        tap(text, "别的");
        // A link with an unknown path starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // ---- helpers

    private static String signInId;

    /** A new server user (signed in the app), subscribed to the given tags. */
    private static LoginBean fresh(String... tags) {
        // The random suffix makes every call a new server user; the id is kept so loginElsewhere
        // can sign the same account in again.
        signInId = "WEIXIN-jobs7-" + UUID.randomUUID();
        LoginBean me = TestSupport.login(signInId);
        if (tags.length > 0) {
            AtomicReference<CommonBean> done = new AtomicReference<>();
            // putFeedTag runs as the user that TestSupport.login has just stored.
            CommonHttpManager.getInstance().putFeedTag(Arrays.asList(tags), new TestSupport.Parse<>(done));
            TestSupport.await(done);
        }
        return me;
    }

    /** The same account logs in on another device: the server issues a new token, the app keeps the old one. */
    private static LoginBean loginElsewhere() {
        // The app's current bean is saved here and stored again after the second login, which
        // TestSupport.login would otherwise leave stored.
        LoginBean app = ObjectCacheManager.getInstance().getLoginBean();
        LoginBean now = TestSupport.login(signInId);
        ObjectCacheManager.getInstance().setLoginBean(app);
        // The returned bean carries the newer token, the one the server accepts.
        return now;
    }

    private static View loginBanner(FragmentActivity main) {
        // The banner is looked up inside FeedTagFragment, wherever that fragment is nested.
        return fragment(main, FeedTagFragment.class).getView().findViewById(R.id.rl_bottom);
    }

    /** The tag ids the server holds as subscribed by the user, in order. */
    private static List<String> subscribed(LoginBean user) {
        List<String> ids = new ArrayList<>();
        // Tags are checked in this fixed order, so the result is sorted by id, and it is empty
        // when nothing is subscribed.
        for (String id : new String[]{"101", "102", "103", "104", "105"}) {
            AtomicReference<TagInfo> info = new AtomicReference<>();
            // Each request goes out as the given user, then the app's previous login is put back,
            // so checking does not change who the app is signed in as.
            LoginBean was = ObjectCacheManager.getInstance().getLoginBean();
            ObjectCacheManager.getInstance().setLoginBean(user);
            CommonHttpManager.getInstance().loadTagInfo(Long.parseLong(id), new TestSupport.Parse<>(info));
            if (TestSupport.await(info).getTag().isHasSubscribed()) ids.add(id);
            ObjectCacheManager.getInstance().setLoginBean(was);
        }
        return ids;
    }

    private static LoginActivity signIn(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        // Returns once a login is stored, not when the login screen finishes.
        waitUntil(() -> LoginManager.getInstance().hasLogin());
        return login;
    }

    private static void appRunning() {
        // A task whose top and base activities are both Main, set as the only running task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.netease.prpr", MainActivity.class.getName());
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static PopupWindow awaitPrompt() {
        // Both checks are needed because the latest popup may be one dismissed earlier.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Moves the clock (and the server answers) until the activity starts another one. */
    private static Intent nextIntent(final Activity activity) {
        waitUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // Intents without a component, such as requests outside the app, are removed and
            // skipped so they do not block the wait.
            if (next != null && next.getComponent() == null) shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        // The intent that ended the wait is taken off the queue and returned.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen the activity started, if any (requests outside the app, like a permission, skipped). */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            // Does not wait: it pops queued intents, skipping those without a component, and
            // returns null when none remain.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static Class<?> started(Activity activity) {
        try {
            // The intent's class is loaded so that callers can compare classes.
            return Class.forName(nextIntent(activity).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void settle(int seconds) {
        // Each step moves the looper 200 ms and sleeps 20 ms for other threads; settle(6) is 30
        // steps, six seconds of looper time and about 0.6 s of wall time.
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for a condition while the clock moves and the server answers. */
    private static void waitUntil(final BooleanSupplier condition) {
        TestSupport.waitUntil(() -> {
            // Adds 100 ms of looper time per poll, so the ten-second limit in TestSupport counts
            // wall time while the app's timers can run much further.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Fails with the fragment's simple name when no such fragment exists.
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth first: a fragment is matched before its children, and the first match in the
        // manager's order wins.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Binds one row of a list as the list would, and returns its view. */
    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder outside the list's recycling, so binding it does not touch the rows on
        // screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A row as the list shows it (bound afresh when it is not laid out). */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        // The laid-out holder is preferred so the result matches what the list shows.
        return shown != null ? shown.itemView : bind(list, position);
    }

    /**
     * What each row shows: a day separator, a feed row's circle, a guide tag (picked or not), a
     * circle (and its subscribe button), the error row, the end row.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // With no adapter the result is an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Rows of view type Integer.MIN_VALUE are left out of the result.
            if (adapter.getItemViewType(i) == Integer.MIN_VALUE) continue;
            View row = row(list, i);
            TextView title = row.findViewById(R.id.tv_title);
            TextView circle = row.findViewById(R.id.tv_circle_title);
            TextView guide = row.findViewById(R.id.tv_fans_name);
            // The checks run in this order and the first match labels the row; an unmatched row
            // reads ? followed by its view type, so an unexpected row shows up in assertion
            // messages.
            if (row.findViewById(R.id.tv_reload) != null) rows.add("error");
            else if (title != null) rows.add(title.getText().toString());
            else if (circle != null) rows.add(circle.getText() + (row.findViewById(R.id.iv_subscribe).getVisibility() == View.VISIBLE ? " subscribe" : ""));
            else if (guide != null) rows.add((((android.widget.CheckBox) row.findViewById(R.id.checkbox_attention)).isChecked() ? "picked " : "") + guide.getText());
            else if (adapter.getItemViewType(i) == 8 && row.findViewById(R.id.tv_des) != null && row.findViewById(R.id.tv_time) != null) rows.add("day");
            else if (adapter.getItemViewType(i) == 303) rows.add("header " + text(row));
            else if (adapter.getItemViewType(i) == 9) rows.add("end");
            else rows.add("?" + adapter.getItemViewType(i));
        }
        return rows;
    }

    /** Clicks a view (0: the row itself) in the first row that shows as described, as laid out in the list. */
    private static void clickRow(final RecyclerView list, String described, int viewId) {
        // The position is the index of the first matching label.
        final int position = rows(list).indexOf(described);
        assertTrue(described, position >= 0);
        // Scrolling makes the list lay out the row, so the click reaches the view the list shows.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    private static String text(View view) {
        // Depth first, joining non-empty texts with single spaces; children reading A, empty and B
        // give A B.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() == 0 ? "" : " ").append(t);
            }
        }
        return sb.toString();
    }

    private static boolean hasText(View view, String wanted) {
        // The whole text must match, not just part of it.
        if (view instanceof TextView) return wanted.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), wanted)) return true;
            }
        }
        return false;
    }

    private static boolean shown(View view, String wanted) {
        // A view that is not shown, or that has an ancestor that is not shown, ends the search in
        // that branch.
        if (!view.isShown()) return false;
        if (view instanceof TextView) return wanted.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), wanted)) return true;
            }
        }
        return false;
    }

    /** Taps the link that shows the given text, through the text view's own touch handling. */
    private static void tap(TextView text, String linkText) {
        Spanned spanned = (Spanned) text.getText();
        // One character into the link text, so the offset lies inside the span; text that is
        // absent gives index -1 and therefore offset 0.
        int start = text.getText().toString().indexOf(linkText) + 1;
        assertTrue(linkText, spanned.getSpans(start, start, URLSpan.class).length > 0);
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(start);
        // One pixel right of that character's left edge, at the middle of its line, with both
        // coordinates shifted by the padding.
        float x = layout.getPrimaryHorizontal(start) + text.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // Down and then up at the same point 10 ms apart, both sent to onTouchEvent.
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
