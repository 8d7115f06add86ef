/*
 * Drives the app's screens under Robolectric against a backend started once for the class. It
 * covers the message centre and its unread badge, new-fan paging, settings, push notifications, H5
 * pages over the JavaScript bridge, reports and search. Each test first builds server state
 * through CommonHttpManager calls made as other fresh users. It then signs in as the user under
 * test and opens screens, following the intents each screen starts. Asynchronous work is awaited
 * with TestSupport.waitUntil, often while the main looper's clock is advanced. The helpers share
 * static state: the server, counters for unique user and callback ids, and the last intent a
 * tapped notification opened.
 */
package com.netease.prpr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.netease.prpr.R;
import com.netease.prpr.TestSupport;
import com.netease.prpr.activity.LoginActivity;
import com.netease.prpr.activity.MainActivity;
import com.netease.prpr.activity.MessageCenterActivity;
import com.netease.prpr.activity.MessageCenterCommentActivity;
import com.netease.prpr.activity.MessageCenterLikeActivity;
import com.netease.prpr.activity.MessageNewfansActivity;
import com.netease.prpr.activity.PreSettingActivity;
import com.netease.prpr.activity.SearchActivity;
import com.netease.prpr.activity.SettingActivity;
import com.netease.prpr.activity.SplashActivity;
import com.netease.prpr.activity.VideoPlayerActivity;
import com.netease.prpr.activity.WebViewActivity;
import com.netease.prpr.activity.info.MineInfoFragmentActivity;
import com.netease.prpr.activity.info.TagInfoFragmentActivity;
import com.netease.prpr.activity.info.VipInfoFragmentActivity;
import com.netease.prpr.activity.web.InformWebViewActivity;
import com.netease.prpr.common.WebSearchManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.FansFollowBean;
import com.netease.prpr.data.bean.FansFollowInfoBean;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.businessbean.SendComment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.react_native.MyIntentModule;
import com.netease.prpr.service.loopmessageservice.MessageCenterService;
import com.netease.prpr.service.loopmessageservice.MessageGetNumberLoop;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.pushservice.core.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** Messages, settings, push, H5 pages with the JS bridge, report, search. */
@RunWith(RobolectricTestRunner.class)
public class MessagesWebJobsTest {

    /**
     * Started once before any test and shared by all of them; the report and search tests read and
     * change its backend directly, so changes they make must be undone in finally blocks.
     */
    private static BackendServer server;
    /**
     * Bumped by every newUser call, so two ids made within the same nanosecond still differ.
     */
    private static int users;
    /**
     * Bumped by every bridge message sent, so each callbackId is unique for the run and a reply
     * can be matched to its own call.
     */
    private static int callbacks;

    @BeforeClass
    public static void server() {
        // Runs once for the whole class, so data created by one test, such as follows or comments,
        // stays visible to later tests; that is why each test works with freshly made users.
        server = TestSupport.startServer();
    }

    // ---- message centre

    @Test
    public void messageCentreListsCommentsLikesAndFansFollowsBackAndClearsTheBadges() {
        // Two fresh users each follow account 10002, call lick on food 3002 and comment on food
        // 3006, so the seed account ends up with at least two fans, two likes and two comments for
        // the centre to list.
        signIn(newUser());
        follow(10002, true);
        lick(3002);
        comment(3006, "jobs10 评论一");
        // The second fan is kept so that, after the follow back, its id can be found in the seed
        // account's follow list.
        LoginBean fan2 = signIn(newUser());
        follow(10002, true);
        lick(3002);
        comment(3006, "jobs10 评论二");
        signIn("QQ-seed-10002");

        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        final View homeBadge = main.findViewById(R.id.iv_message_infom);
        // Robolectric records a started service but does not run it, so the service that
        // MainActivity started is built from that intent and created by hand; only then does
        // polling begin and the home badge can appear.
        Robolectric.buildService(MessageCenterService.class, shadowOf(app()).getNextStartedService()).create();
        TestSupport.waitUntil(() -> homeBadge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.iv_mine).performClick();
        MineInfoFragmentActivity mine = open(MineInfoFragmentActivity.class, started(MineInfoFragmentActivity.class));
        final View mineBadge = mine.findViewById(R.id.iv_newmessage_infrom);
        assertEquals(View.VISIBLE, mineBadge.getVisibility());

        mine.findViewById(R.id.rl_message).performClick();
        // Built through a controller rather than open, because the end of the test pauses and
        // resumes this same screen to make it report the messages as read.
        ActivityController<MessageCenterActivity> centreController =
                Robolectric.buildActivity(MessageCenterActivity.class, started(MessageCenterActivity.class)).setup();
        final MessageCenterActivity centre = centreController.get();
        // Waits for at least two of each kind rather than exactly two, since the seed account may
        // already hold messages from earlier tests that share the server.
        TestSupport.waitUntil(() -> number(centre, R.id.tv_fans_num) >= 2 && number(centre, R.id.tv_like_num) >= 2
                && number(centre, R.id.tv_comment_num) >= 2);

        centre.findViewById(R.id.ll_message_comment).performClick();
        final MessageCenterCommentActivity comments = open(MessageCenterCommentActivity.class, started(MessageCenterCommentActivity.class));
        // Each comment text must be found as a shown TextView, so hidden rows do not count.
        TestSupport.waitUntil(() -> find(comments.getWindow().getDecorView(), "jobs10 评论一") != null
                && find(comments.getWindow().getDecorView(), "jobs10 评论二") != null);

        centre.findViewById(R.id.ll_message_like).performClick();
        final MessageCenterLikeActivity likes = open(MessageCenterLikeActivity.class, started(MessageCenterLikeActivity.class));
        TestSupport.waitUntil(() -> count(likes.getWindow().getDecorView(), "MMD 舞蹈合集") >= 2);

        centre.findViewById(R.id.ll_message_fans).performClick();
        final MessageNewfansActivity fans = open(MessageNewfansActivity.class, started(MessageNewfansActivity.class));
        TestSupport.waitUntil(() -> count(fans.getWindow().getDecorView(), "关注") >= 2);
        // The first shown follow button found depth first; after the click it must change to the
        // followed label, and the server must then list fan2 among the accounts 10002 follows.
        final TextView followBack = find(fans.getWindow().getDecorView(), "关注");
        followBack.performClick();
        TestSupport.waitUntil(() -> "已关注".equals(followBack.getText().toString()));
        assertTrue(follows(10002, fan2.getUserId()));

        // Pausing and resuming the centre makes it read the messages; the badges on the home and
        // mine screens and the fans count must then all be gone.
        centreController.pause().resume();
        TestSupport.waitUntil(() -> homeBadge.getVisibility() == View.GONE);
        assertEquals(View.GONE, mineBadge.getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.tv_fans_num).getVisibility());
    }

    @Test
    public void unreadPollingShowsTheBadgeAndHidesItOnTheNextPollOnceRead() {
        // A fresh user follows this one, so exactly one unread fan message exists for the badge to
        // show.
        String meId = newUser();
        long me = Long.parseLong(signIn(meId).getUserId());
        signIn(newUser());
        follow(me, true);
        signIn(meId);
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        final View badge = main.findViewById(R.id.iv_message_infom);
        Robolectric.buildService(MessageCenterService.class, shadowOf(app()).getNextStartedService()).create();
        TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        AtomicReference<MessageDetailBean> read = new AtomicReference<>();
        // Reading page 1 of the message details marks them read on the server; the single item
        // asserted is the one follow made above.
        CommonHttpManager.getInstance().getMessageDetail(1, 1, new TestSupport.Parse<>(read));
        assertEquals(1, TestSupport.await(read).getDataList().size());
        // Advances the main looper clock by 30 seconds so the unread poll runs again; the badge
        // only hides on a poll made after the read, and the polling loop's flag must then be
        // false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.waitUntil(() -> badge.getVisibility() == View.GONE);
        assertFalse(MessageGetNumberLoop.hasNewMessage());
    }

    @Test
    public void newFansLoadTheNextPageAtTheEndOfTheList() {
        String meId = newUser();
        long me = Long.parseLong(signIn(meId).getUserId());
        // Eleven fans with a page size of 10: the first load shows 10 rows and reaching the end of
        // the list loads page 2 with the eleventh, giving 11.
        for (int i = 0; i < 11; i++) {
            signIn(newUser());
            follow(me, true);
        }
        signIn(meId);
        // The new-fans screen is opened directly from a bare host activity instead of through the
        // message centre.
        IntentUtils.startNewFansActivity(host());
        MessageNewfansActivity fans = open(MessageNewfansActivity.class, started(MessageNewfansActivity.class));
        final RecyclerView list = fans.findViewById(R.id.rc_newfans);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        // Lets the smooth scroll run on the main looper clock so the list reaches its last row and
        // asks for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);

        // pulled down: page 1 again, and the end of the list loads page 2 again
        final SwipeRefreshLayout refresh = fans.findViewById(R.id.refreshlayout);
        TestSupport.pull(refresh);
        // A pull replaces the list with page 1 again, so the count drops back to 10, and the
        // refresh indicator must have stopped.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        // Returning to the top first makes the second scroll to the end a fresh trigger; the count
        // must then reach 11 again, showing the paging state was reset by the refresh.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void newFanOpenedAsAProfileIsTheOneTheRowFollowsAndUnfollows() {
        String meId = newUser();
        long me = Long.parseLong(signIn(meId).getUserId());
        // Two fans follow this user in order; the one kept as newest is expected in row 0, so the
        // list is newest first.
        LoginBean older = signIn(newUser());
        follow(me, true);
        LoginBean newest = signIn(newUser());
        follow(me, true);
        signIn(meId);
        // The user follows the newest fan back, so that row's button starts on the followed label
        // while the older fan stays unfollowed.
        follow(Long.parseLong(newest.getUserId()), true);
        IntentUtils.startNewFansActivity(host());
        MessageNewfansActivity fans = open(MessageNewfansActivity.class, started(MessageNewfansActivity.class));
        final RecyclerView list = fans.findViewById(R.id.rc_newfans);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        final TextView newestButton = list.getChildAt(0).findViewById(R.id.tv_attention);
        assertEquals("已关注", newestButton.getText().toString());

        // the newest fan's profile, left without a change: the row's button unfollows that fan
        list.getChildAt(0).performClick();
        // Answers the profile screen with RESULT_CANCELED and no data, as if it were left without
        // a change; the row's button must still act on the same fan.
        shadowOf(fans).receiveResult(started(VipInfoFragmentActivity.class), Activity.RESULT_CANCELED, null);
        newestButton.performClick();
        TestSupport.waitUntil(() -> "关注".equals(newestButton.getText().toString()));
        assertFalse(follows(me, newest.getUserId()));
        // Both checks together show the click unfollowed exactly the row's fan and touched no
        // other.
        assertFalse(follows(me, older.getUserId()));

        // followed on the profile: the row shows it while the profile is still open
        list.getChildAt(0).performClick();
        // This time the profile is really opened, and the follow is done from its own button.
        final VipInfoFragmentActivity profile = open(VipInfoFragmentActivity.class, started(VipInfoFragmentActivity.class));
        TestSupport.waitUntil(() -> ((TextView) profile.findViewById(R.id.tv_user_name)).getText().length() > 0);
        profile.findViewById(R.id.btn_follow).performClick();
        // The row is looked up again from the list and must show the followed label while the
        // profile is still open, without returning to the fans screen.
        TestSupport.waitUntil(() -> "已关注".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_attention)).getText().toString()));
        assertTrue(follows(me, newest.getUserId()));
        assertFalse(follows(me, older.getUserId()));
    }

    // ---- settings

    @Test
    public void settingsClearCacheAboutPlaybackAndLogout() throws Exception {
        LoginBean me = signIn(newUser());
        // Binds the push account as login would, so logout can be checked to unbind it.
        bindPushAsTheLoginScreenDoes(me);
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "image.jpg"))) {
            // A 4096-byte file in the cache directory makes the shown cache size differ from a
            // formatted zero before the clear.
            out.write(new byte[4096]);
        }
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.iv_mine).performClick();
        MineInfoFragmentActivity mine = open(MineInfoFragmentActivity.class, started(MineInfoFragmentActivity.class));
        TestSupport.waitUntil(() -> ObjectCacheManager.getInstance().getUserInfoBean() != null);
        mine.findViewById(R.id.rl_more).performClick();
        SettingActivity setting = open(SettingActivity.class, started(SettingActivity.class));

        TextView size = setting.findViewById(R.id.tv_size_cache);
        assertNotEquals(Formatter.formatFileSize(setting, 0), size.getText().toString());
        setting.findViewById(R.id.ll_setting_clear).performClick();
        // After the clear the toast text, the size label, which must show a formatted zero, and
        // the file's absence are all checked.
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(Formatter.formatFileSize(setting, 0), size.getText().toString());
        assertFalse(new File(app().getCacheDir(), "image.jpg").exists());

        setting.findViewById(R.id.ll_setting_about).performClick();
        // The about row opens the web page screen with its fixed URL in the key_url extra.
        assertEquals("http://about.example/special/about/", started(WebViewActivity.class).getStringExtra("key_url"));

        setting.findViewById(R.id.ll_setting_preference).performClick();
        PreSettingActivity preferences = open(PreSettingActivity.class, started(PreSettingActivity.class));
        // Turns on the full-screen and mobile play toggles and leaves auto play as it is.
        toggle(preferences, R.id.pre_setting_wifi_full_screen_play);
        toggle(preferences, R.id.pre_setting_wifi_mobile_play);
        // A new instance of the preferences screen must read back the stored choices, proving they
        // were saved and not only kept in the old views.
        preferences = open(PreSettingActivity.class, new Intent(app(), PreSettingActivity.class));
        assertTrue(toggleOf(preferences, R.id.pre_setting_wifi_full_screen_play).isChecked());
        assertTrue(toggleOf(preferences, R.id.pre_setting_wifi_mobile_play).isChecked());
        assertFalse(toggleOf(preferences, R.id.pre_setting_wifi_auto_play).isChecked());
        try {
            IntentUtils.startVideo(setting, 3003, 2);
            VideoPlayerActivity player = open(VideoPlayerActivity.class, started(VideoPlayerActivity.class));
            // With full-screen play on, the player requests sensor landscape orientation as soon
            // as it opens.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        } finally {
            // the preferences outlive the test (the app keeps one SharedPreferences object)
            SharedPreferenceUtils.getInstance().removeByKey("sp_presetting_full_screen");
            SharedPreferenceUtils.getInstance().removeByKey("sp_presetting_mobile_play");
        }

        setting.findViewById(R.id.btn_login_out).performClick();
        // Logout posts work to the main looper, so it is idled before login state, the push
        // account, the finishing screens and the started MainActivity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.getInstance().hasLogin());
        assertNull(ServiceManager.getInstance().getBoundAccount());
        assertTrue(setting.isFinishing() && mine.isFinishing());
        started(MainActivity.class);
    }

    // ---- push

    @Test
    public void pushRegistersBindsAndATappedNotificationOpensItsScreenThroughSplash() throws Exception {
        LoginBean me = signIn(newUser());
        // Launching the splash while signed in registers and binds the push account to the user
        // id, which the next line waits for.
        ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitUntil(() -> me.getUserId().equals(ServiceManager.getInstance().getBoundAccount()));
        // left with back: finished, so the countdown that a late server answer starts goes nowhere
        launch.get().finish();
        launch.pause().stop().destroy();
        // An empty task list makes the app look not running, so the tapped notification must go
        // through the splash.
        appRunning(false);

        String message = push(1, "新作品", "prpr:///tag?id=102&type=2");
        // Delivery is expected to succeed and to be acknowledged; the message text itself is the
        // ack record checked below.
        assertTrue(ServiceManager.getInstance().deliverMessage(app(), "prpr_specify", message));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceManager.getInstance().getAckedMessages().contains(message));
        Notification notification = latestNotification();
        assertEquals("新作品", notification.extras.getString(Notification.EXTRA_TITLE));

        // Sending the notification's content intent stands in for the user's tap.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = started(SplashActivity.class);
        assertEquals("prpr:///tag?id=102&type=2", splash.getStringExtra("push_uri_link"));
        // The splash intent carries the push link; the splash is then opened with it and the app
        // is marked running before Main is awaited.
        open(SplashActivity.class, splash);
        appRunning(true);
        // Main opens only after a server answer or the countdown it starts, so startedLater keeps
        // advancing the clock until it appears.
        open(MainActivity.class, startedLater(MainActivity.class));
        Intent tag = started(TagInfoFragmentActivity.class);
        assertEquals(102L, tag.getLongExtra("Key_ID", -1));
        // The tag screen opened from a push carries id 102 from the link and the push_channel
        // marker.
        assertEquals("push_channel", tag.getStringExtra("push_channel"));
    }

    @Test
    public void pushLinksOpenTheirScreensWhileTheAppRunsAndOtherMessagesShowNothing() throws Exception {
        signIn("SINAWEIBO-seed-10003");
        // A running task list makes taps open their screens directly instead of through the
        // splash.
        appRunning(true);
        open(MainActivity.class, new Intent(app(), MainActivity.class));
        TestSupport.waitUntil(() -> ObjectCacheManager.getInstance().getUserInfoBean() != null);

        // A user link opens the profile screen with the user id; tap keeps its intent in
        // lastTarget so the screen's class can be checked on the next line.
        assertEquals(10001L, tap("prpr:///user?id=10001").getLongExtra("Key_ID", -1));
        assertEquals(VipInfoFragmentActivity.class.getName(), lastTarget.getComponent().getClassName());
        // The signed-in account is 10003, so a user link to that id opens the mine screen instead
        // of a profile.
        assertEquals(MineInfoFragmentActivity.class.getName(), tap("prpr:///user?id=10003").getComponent().getClassName());
        assertEquals(3004L, tap("prpr:///food?id=3004&type=0").getLongExtra("videoId", -1));
        assertEquals(VideoPlayerActivity.class.getName(), lastTarget.getComponent().getClassName());
        assertEquals("http://app.example/list/tag", tap("http://app.example/list/tag").getStringExtra("key_url"));
        // A link with an unknown path falls back to the splash.
        assertEquals(SplashActivity.class.getName(), tap("prpr:///unknown?id=1").getComponent().getClassName());
        // the splash hands that link on to Main, which opens no splash with it again
        open(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("push_uri_link", "prpr:///unknown?id=1"));
        // Main given that same unknown link starts nothing, so the link cannot loop between splash
        // and Main.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Counts notifications before the next two deliveries: one with push type 2 and one whose
        // summary has no url; neither may add a notification.
        int shown = notifications().size();
        ServiceManager.getInstance().deliverMessage(app(), "prpr_all", push(2, "别的消息", "prpr:///tag?id=101"));
        ServiceManager.getInstance().deliverMessage(app(), "prpr_all", "[{\"type\":1,\"message\":{\"title\":\"无链接\",\"summary\":\"{}\"}}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, notifications().size());
    }

    // ---- H5 pages and the JS bridge

    @Test
    public void h5PageHandlersSubscribeFollowOpenScreensCopyAndShare() throws Exception {
        LoginBean me = signIn(newUser());
        // Signed in first, so openPage waits for the user info script before any handler is
        // called.
        WebViewActivity page = openPage("http://app.example/list/tag");

        // Each handler answers through the bridge with a success flag; the follow is then
        // confirmed on the server's follow list.
        assertTrue(call(page, "subscription", "{\"tagId\":104,\"isSubscribed\":true}").getBoolean("success"));
        assertTrue(call(page, "subscribeUser", "{\"followId\":10003,\"isFollowed\":true}").getBoolean("success"));
        assertTrue(follows(Long.parseLong(me.getUserId()), "10003"));

        call(page, "playVideo", "{\"videoId\":3005,\"videoType\":1}");
        assertEquals(3005L, started(VideoPlayerActivity.class).getLongExtra("videoId", -1));
        // tagInfo sends no reply, and its screen opens only after a server answer, so startedLater
        // is used.
        callNoReply(page, "tagInfo", "{\"tagId\":101}");
        assertEquals(101L, startedLater(TagInfoFragmentActivity.class).getLongExtra("Key_ID", -1));
        JSONObject user = call(page, "userInfo", "{\"userId\":\"10002\",\"userType\":1}");
        assertTrue(user.getBoolean("success"));
        assertEquals(10002L, started(VipInfoFragmentActivity.class).getLongExtra("Key_ID", -1));
        callNoReply(page, "myInfo", "{}");
        started(MineInfoFragmentActivity.class);
        // getUserInfo answers with the signed-in user's id under data.
        assertEquals(me.getUserId(), call(page, "getUserInfo", "{}").getJSONObject("data").getString("userId"));

        call(page, "setCopy", "{\"content\":\"复制的文字\"}");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制的文字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        call(page, "triggerShare", "{\"title\":\"分享\",\"url\":\"http://app.example/s\",\"image\":\"\"}");
        // triggerShare shows a popup window; it is dismissed so the next check sees the popup
        // opened by the title bar's share button.
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        shadowOf(app()).getLatestPopupWindow().dismiss();
        call(page, "initShareComponents", "{\"title\":\"页面\",\"desc\":\"说明\",\"link\":\"http://app.example/p\",\"imgUrl\":\"\"}");
        // After initShareComponents the title bar's action icon acts as a share button and shows a
        // new popup.
        View shareButton = page.findViewById(R.id.title_bar).findViewById(com.lanvevio.uicommon.R.id.activity_action_icon);
        shareButton.performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());

        call(page, "searchPage", "{}");
        started(SearchActivity.class);
        callNoReply(page, "close", "{}");
        // close finishes the page's activity and sends no reply.
        assertTrue(page.isFinishing());
    }

    @Test
    public void h5HandlersThatNeedLoginAnswerFailureAndOpenLoginForVisitors() throws Exception {
        // Clears the stored login and the object cache, so the page treats the user as a visitor.
        signOut();
        WebViewActivity page = openPage("http://app.example/list/tag");
        // Handlers that need login answer success false and open the login screen; started
        // consumes each login intent so the next check must find a new one.
        assertFalse(call(page, "subscription", "{\"tagId\":104,\"isSubscribed\":true}").getBoolean("success"));
        started(LoginActivity.class);
        assertFalse(call(page, "subscribeUser", "{\"followId\":10003,\"isFollowed\":true}").getBoolean("success"));
        started(LoginActivity.class);
        // triggerLogin itself answers success while still opening login.
        assertTrue(call(page, "triggerLogin", "{}").getBoolean("success"));
        started(LoginActivity.class);
        // A visitor's getUserInfo reply carries no data field.
        assertFalse(call(page, "getUserInfo", "{}").has("data"));
    }

    @Test
    public void reportPageSendsTheReportOfItsTargetAndAnswersARefusal() throws Exception {
        LoginBean me = signIn(newUser());
        // Opens the report screen for target type 5 and target id 103; the server's last report
        // must carry these with the page's informType and the signed-in user.
        IntentUtils.startInformActivity(host(), 5, "103");
        InformWebViewActivity report = openPage(InformWebViewActivity.class, started(InformWebViewActivity.class));
        assertTrue(call(report, "inform", "{\"informType\":2}").getBoolean("success"));
        com.google.gson.JsonObject last = server.backend().reports().get(server.backend().reports().size() - 1);
        assertEquals("103", last.get("targetId").getAsString());
        assertEquals(5, last.get("informTarget").getAsInt());
        assertEquals(2, last.get("informType").getAsInt());
        assertEquals(me.getUserId(), last.get("userId").getAsString());

        // A target id that the server does not know: the report is refused with success false, and
        // the report count taken before the call must not change.
        IntentUtils.startInformActivity(host(), 4, 99999L);
        InformWebViewActivity missing = openPage(InformWebViewActivity.class, started(InformWebViewActivity.class));
        int reports = server.backend().reports().size();
        assertFalse(call(missing, "inform", "{\"informType\":1}").getBoolean("success"));
        assertEquals(reports, server.backend().reports().size());
    }

    // ---- search

    @Test
    public void searchOpensTheReactNativeScreenAndKeepsHistoryThroughItsBridge() throws Exception {
        // Turns React Native on at the server before launch reads the setting, so search opens the
        // React Native screen.
        server.backend().setUserRN("1");
        signIn(newUser());
        launch(true);
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.imb_search).performClick();
        SearchActivity search = open(SearchActivity.class, started(SearchActivity.class));
        // The native module of the search screen's React context, whose callHandler is the bridge
        // the React page uses.
        MyIntentModule rn = search.getReactInstanceManager().getCurrentReactContext().getNativeModule(MyIntentModule.class);

        rnCall(rn, "removeAllSearchRecord", new JavaOnlyMap());
        rnCall(rn, "addSearchRecord", map("key", "鬼畜"));
        // Keeps the two adds at least 2 ms apart, so their order does not depend on equal times;
        // the newest, MMD, must come first.
        Thread.sleep(2);
        rnCall(rn, "addSearchRecord", map("key", "MMD"));
        ReadableMap records = rnCall(rn, "getSearchRecord", new JavaOnlyMap());
        assertEquals("MMD", records.getArray("records").getMap(0).getString("key"));
        assertEquals("鬼畜", records.getArray("records").getMap(1).getString("key"));

        // openURL follows an app link like a push does, here opening the player with video id
        // 3001.
        rn.openURL("prpr:///food?id=3001&type=0");
        assertEquals(3001L, started(VideoPlayerActivity.class).getLongExtra("videoId", -1));

        // the page closes the search screen it shows, also when search is opened again
        rn.callHandler("close", new JavaOnlyMap(), args -> { });
        assertTrue(search.isFinishing());
        main.findViewById(R.id.imb_search).performClick();
        SearchActivity again = open(SearchActivity.class, started(SearchActivity.class));
        rn.callHandler("close", new JavaOnlyMap(), args -> { });
        assertTrue(again.isFinishing());
    }

    @Test
    public void searchOpensTheH5PageWhenTheServerTurnsReactNativeOff() throws Exception {
        // With React Native off at the server, search opens the H5 search page in WebViewActivity
        // with its title bar hidden.
        server.backend().setUserRN("0");
        try {
            signIn(newUser());
            launch(false);
            MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
            main.findViewById(R.id.imb_search).performClick();
            Intent intent = started(WebViewActivity.class);
            assertEquals("http://app.example/search/new", intent.getStringExtra("key_url"));
            WebViewActivity page = openPage(WebViewActivity.class, intent);
            assertEquals(View.GONE, page.findViewById(R.id.title_bar).getVisibility());

            call(page, "removeAllSearchRecord", "{}");
            // Ten adds two ms apart, then the newest removed: the asserted numbers show the oldest
            // was dropped on the tenth add, leaving nine, and the removal leaves eight, newest
            // first, from 词8 down to 词1.
            for (int i = 0; i < 10; i++) {
                call(page, "addSearchRecord", "{\"key\":\"词" + i + "\"}");
                Thread.sleep(2);
            }
            call(page, "removeSearchRecord", "{\"key\":\"词9\"}");
            JSONArray records = call(page, "getSearchRecord", "{}").getJSONArray("records");
            assertEquals(8, records.length());
            assertEquals("词8", records.getJSONObject(0).getString("key"));
            assertEquals("词1", records.getJSONObject(7).getString("key"));

            // Clears the manager's singleton by reflection, so the next read must build a new one
            // from storage; equal records prove the history was saved.
            Field instance = WebSearchManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            assertEquals(records.toString(), call(page, "getSearchRecord", "{}").getJSONArray("records").toString());
        } finally {
            // Restores the server flag and removes the stored setting even on failure, so later
            // tests launch with React Native on.
            server.backend().setUserRN("1");
            SharedPreferenceUtils.getInstance().removeByKey("RN_SETTING");
        }
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String newUser() {
        // A fresh sign-in id on every call; the nanosecond time and the counter keep it unique
        // across runs and within one run.
        return "WEIXIN-jobs10-" + System.nanoTime() + "-" + (++users);
    }

    private static LoginBean signIn(String signInId) {
        // Releases the object cache first, so user info cached for the previous account is not
        // shown for the new one.
        ObjectCacheManager.getInstance().release();
        return TestSupport.login(signInId);
    }

    private static void signOut() {
        // Removes the stored login bean and cached objects, which leaves the app without a
        // signed-in user.
        SharedPreferenceUtils.getInstance().removeByKey("LoginBean");
        ObjectCacheManager.getInstance().release();
    }

    /** An activity to start screens from, as the app's screens do. */
    private static Activity host() {
        // A bare platform Activity, set up so screens can be started from it and recorded by
        // Robolectric.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Builds the activity with the intent and runs it through setup, so it is created, started
        // and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next started activity of that class; fails when there is none. */
    private static Intent started(Class<?> type) {
        // Intents of other classes met on the way are consumed and lost, so checks must come in
        // the order screens were started.
        Intent intent = startedOrNull(type);
        assertNotNull(type.getSimpleName() + " not started", intent);
        return intent;
    }

    /** Waits for a screen that opens after a server answer, or after a countdown that a server answer starts. */
    private static Intent startedLater(final Class<?> type) {
        // Each poll advances the main looper clock by 100 ms, so posted delays and countdowns run,
        // and keeps the first matching intent once found.
        final AtomicReference<Intent> intent = new AtomicReference<>();
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (intent.get() == null) {
                intent.set(startedOrNull(type));
            }
            return intent.get() != null;
        });
        return intent.get();
    }

    private static Intent startedOrNull(Class<?> type) {
        Intent intent;
        // Pops started intents until one names the class; intents without a component are skipped
        // too, and null is returned once the queue is empty.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // Depth first: the first shown TextView whose whole text equals the given text, or null
        // when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int count(View view, String text) {
        // Counts every shown TextView under the view whose whole text equals the text; hidden ones
        // count 0.
        int n = view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    private static int number(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A hidden or empty count reads as 0; otherwise the text must parse as an int, e.g. "2"
        // gives 2, so a non-numeric label throws.
        return view.getVisibility() == View.VISIBLE && view.getText().length() > 0 ? Integer.parseInt(view.getText().toString()) : 0;
    }

    /**
     * Follows or unfollows as the signed-in user and blocks until the server answers.
     */
    private static void follow(long userId, boolean on) {
        AtomicReference<OperationBean> answer = new AtomicReference<>();
        if (on) {
            CommonHttpManager.getInstance().doFollow(userId, new TestSupport.Parse<>(answer));
        } else {
            CommonHttpManager.getInstance().doUnFollow(userId, new TestSupport.Parse<>(answer));
        }
        TestSupport.await(answer);
    }

    /**
     * Calls the server's lick operation for the food id as the signed-in user and waits for the
     * answer.
     */
    private static void lick(long foodId) {
        AtomicReference<OperationBean> answer = new AtomicReference<>();
        CommonHttpManager.getInstance().doLick(foodId, new TestSupport.Parse<>(answer));
        TestSupport.await(answer);
    }

    private static void comment(long foodId, String text) {
        AtomicReference<SendComment> answer = new AtomicReference<>();
        // Posts the comment as the signed-in user and waits, so the message centre can list it.
        CommonHttpManager.getInstance().postComment(foodId, text, new TestSupport.Parse<>(answer));
        TestSupport.await(answer);
    }

    private static boolean follows(long userId, String followId) {
        AtomicReference<FansFollowBean> answer = new AtomicReference<>();
        // Reads only page 1 of the user's follow list and matches the follow id as a string, so a
        // follow beyond page 1 would not be found.
        CommonHttpManager.getInstance().getFollowListData(userId, 1, new TestSupport.Parse<>(answer));
        for (FansFollowInfoBean bean : TestSupport.await(answer).getDataList()) {
            if (bean.getUserId().equals(followId)) {
                return true;
            }
        }
        return false;
    }

    private static void bindPushAsTheLoginScreenDoes(final LoginBean me) {
        // Triggers push registration as login does and waits until the push service has bound the
        // user id.
        com.netease.prpr.utils.PushServiceUtil.getPushSignature();
        TestSupport.waitUntil(() -> me.getUserId().equals(ServiceManager.getInstance().getBoundAccount()));
    }

    private static android.widget.ToggleButton toggleOf(Activity activity, int row) {
        // Each preference row holds its own toggle under the same id, so the row is found first.
        return activity.findViewById(row).findViewById(R.id.pr_setting_toggle);
    }

    private static void toggle(Activity activity, int row) {
        toggleOf(activity, row).performClick();
    }

    private static void appRunning(boolean running) {
        // Replaces the shadow ActivityManager's task list: empty when not running, otherwise one
        // task with MainActivity as both top and base activity.
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (running) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app(), MainActivity.class);
            task.baseActivity = task.topActivity;
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
    }

    private static String push(int type, String title, String url) throws Exception {
        // The summary is a JSON string nested inside the message, so the url is encoded twice; the
        // push is a one-item array with the given type.
        JSONObject summary = new JSONObject().put("url", url);
        JSONObject message = new JSONObject().put("title", title).put("alert", "点开看看").put("summary", summary.toString());
        return new JSONArray().put(new JSONObject().put("type", type).put("timestamp", 1717214400000L).put("message", message)).toString();
    }

    private static List<Notification> notifications() {
        // All notifications posted to the shadow NotificationManager so far, oldest first.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification latestNotification() {
        List<Notification> all = notifications();
        assertFalse(all.isEmpty());
        // The last posted notification; fails when none has been posted.
        return all.get(all.size() - 1);
    }

    /**
     * The intent opened by the most recent tap, so a caller can check both an extra and the target
     * class of one tap.
     */
    private static Intent lastTarget;

    /** Delivers a push with the link, taps its notification, and returns the screen it opens. */
    private static Intent tap(String url) throws Exception {
        // Push type 4 with the link; unlike the message-centre flow, the next started activity is
        // taken whatever its class.
        ServiceManager.getInstance().deliverMessage(app(), "prpr_all", push(4, "推送", url));
        shadowOf(Looper.getMainLooper()).idle();
        latestNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        lastTarget = shadowOf(app()).getNextStartedActivity();
        assertNotNull(lastTarget);
        return lastTarget;
    }

    /** Launches the app, which asks the server whether the React Native screens are on. */
    private static void launch(final boolean rnOn) {
        // Stores the opposite of the expected setting, so the wait below can pass only after the
        // splash's server answer has written the real value.
        SharedPreferenceUtils.getInstance().putBoolean("RN_SETTING", !rnOn);
        SplashActivity splash = open(SplashActivity.class, new Intent(app(), SplashActivity.class));
        TestSupport.waitUntil(() -> SharedPreferenceUtils.getInstance().getBoolean("RN_SETTING", !rnOn) == rnOn);
        // left, so a late answer to it opens no screen in a later test
        splash.finish();
    }

    private static JavaOnlyMap map(String key, String value) {
        JavaOnlyMap map = new JavaOnlyMap();
        map.putString(key, value);
        return map;
    }

    private static WebViewActivity openPage(String url) {
        IntentUtils.startH5(host(), url);
        // Starts the H5 page from a bare host, as the app's screens do, and opens the recorded
        // intent.
        return openPage(WebViewActivity.class, started(WebViewActivity.class));
    }

    /** Opens the page and lets it finish loading, as the WebView reports it; the bridge script is then in the page. */
    private static <T extends WebViewActivity> T openPage(Class<T> type, Intent intent) {
        T page = open(type, intent);
        WebView webView = page.findViewById(R.id.webview);
        // The shadow WebView loads nothing, so the page-finished callback is fired by hand with
        // the last loaded URL; that is when the bridge script is set up.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        if (LoginManager.getInstance().hasLogin()) {
            // When signed in, the page also pushes the user info script; waiting for it keeps that
            // script from being taken for a handler's reply.
            TestSupport.waitUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("setUserInfo"));
        }
        return page;
    }

    /** Sends a page message through the page's JavaScript interface, as the bridge script does, and waits for the reply. */
    private static JSONObject call(WebViewActivity page, String handler, String data) throws Exception {
        final WebView webView = page.findViewById(R.id.webview);
        final String id = send(webView, handler, data);
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        // Only the most recent evaluated script is inspected on each poll; a reply without
        // responseData is returned as an empty object.
        TestSupport.waitUntil(() -> {
            JSONObject message = lastMessage(webView);
            if (message != null && id.equals(message.optString("responseId"))) {
                reply.set(message.optJSONObject("responseData") == null ? new JSONObject() : message.optJSONObject("responseData"));
            }
            return reply.get() != null;
        });
        return reply.get();
    }

    private static void callNoReply(WebViewActivity page, String handler, String data) throws Exception {
        send((WebView) page.findViewById(R.id.webview), handler, data);
        // Idles the main looper once so the handler's work, such as starting a screen, has run; no
        // reply is awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String send(WebView webView, String handler, String data) throws Exception {
        // The page's JavaScript interface is looked up by name and its notice method is called
        // reflectively with the JSON message the bridge script would send.
        Object bridge = shadowOf(webView).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        String id = "js_cb_" + (++callbacks);
        notice.invoke(bridge, new JSONObject().put("handlerName", handler).put("data", new JSONObject(data)).put("callbackId", id).toString());
        return id;
    }

    private static JSONObject lastMessage(WebView webView) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        try {
            // The script ends with a JSON string literal, a closing parenthesis and a semicolon;
            // dropping the last two characters and wrapping the rest in brackets lets JSONArray
            // unescape it, e.g. ("{\"responseId\":\"js_cb_1\"}"); gives the object
            // {"responseId":"js_cb_1"}.
            return new JSONObject(new JSONArray("[" + script.substring(prefix.length(), script.length() - 2) + "]").getString(0));
        } catch (Exception e) {
            // A reply that cannot be parsed fails the test at once instead of making the wait time
            // out.
            throw new AssertionError(e);
        }
    }

    private static ReadableMap rnCall(MyIntentModule rn, String type, ReadableMap params) {
        final AtomicReference<ReadableMap> reply = new AtomicReference<>();
        rn.callHandler(type, params, new Callback() {
            @Override
            public void invoke(Object... args) {
                // The module answers with a single map, which is taken as the reply; await then
                // blocks until it is set.
                reply.set((ReadableMap) args[0]);
            }
        });
        return TestSupport.await(reply);
    }
}
