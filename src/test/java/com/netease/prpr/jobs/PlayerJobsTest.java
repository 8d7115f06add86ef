/*
 * End-to-end Robolectric tests of VideoPlayerActivity against the test server: playback and its
 * settings, reporting, follow, like and save, comments, danmaku and sharing. setUp clears cached
 * login and loading flags, turns the stored playback settings off and makes every stream a fake 60
 * s video, so each test starts from the same state. Pages are opened through open(), which builds
 * the intent the way IntentUtils does and waits until the work's info and danmaku history have
 * arrived. Server state is read back directly through CommonHttpManager helpers and
 * TestSupport.await. Several waits watch ObjectCacheManager's loading map, keyed by bean class
 * name, host and path, to learn when a request has been answered. Accounts and texts carry random
 * UUIDs, so data left by earlier runs does not match.
 */
package com.netease.prpr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvevio.share.BoBoShareConstants;
import com.lanvevio.share.ThirdShareUtil;
import com.netease.prpr.R;
import com.netease.prpr.TestSupport;
import com.netease.prpr.activity.LoginActivity;
import com.netease.prpr.activity.VideoPlayerActivity;
import com.netease.prpr.activity.info.NormalTagInfoActivity;
import com.netease.prpr.activity.info.TagInfoFragmentActivity;
import com.netease.prpr.activity.videoplayer.VideoView;
import com.netease.prpr.activity.web.InformWebViewActivity;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.controls.UpdateListener;
import com.netease.prpr.controls.UpdateWrapControl;
import com.netease.prpr.data.bean.DanmakuData;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.PlayMadInfoBean;
import com.netease.prpr.data.bean.businessbean.CommentList;
import com.netease.prpr.data.bean.businessbean.SendComment;
import com.netease.prpr.data.bean.commonbean.Comment;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.prpr.view.BoloFunDanmakuParser;
import com.netease.prpr.view.PrVideoDanmakuComponent;
import com.netease.prpr.view.SimpleViewPagerIndicator;
import com.netease.prpr.wbapi.WBEntryActivity;
import com.netease.prpr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulSimpleRecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Playing a video, its actions, comments, danmaku and share.
 */
@RunWith(RobolectricTestRunner.class)
// EventBus invokes the public @Subscribe method of UpdateWrapControl's anonymous callback: ART allows it, the JVM
// only once Robolectric instruments the class.
public class PlayerJobsTest {

    /**
     * Started once for the class; every page and every server helper talks to it.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /** Playback settings off (they are kept between tests); every stream plays as a 60 s video ready after 100 ms. */
    @Before
    public void setUp() {
        // Drops request flags a previous test class may have left pending.
        ObjectCacheManager.getInstance().release();
        // Autoplay, mobile-data playback and full screen start off; tests that need one turn it on
        // before they open a page.
        settings(false, false, false);
        // Reinstalled before each test because failingStream replaces the provider.
        fakeStreams();
    }

    private static void fakeStreams() {
        // Every data source gets 60000 ms of media ready 100 ms after prepare, so tests need no
        // per-URL registration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    // ---- playing a video

    @Test
    public void playVideo_playPauseSeekFullScreen() {
        network(ConnectivityManager.TYPE_WIFI);
        VideoPlayerActivity a = open(3001);
        VideoView video = a.findViewById(R.id.video_view);
        assertEquals("鬼畜全明星", text(a, R.id.tv_title));
        // 60000 ms shows as "01:00".
        assertEquals("01:00", text(a, R.id.time_duration));
        assertFalse(video.isPlaying());

        a.findViewById(R.id.start_video).performClick();
        // Three seconds cover the 100 ms preparation and the start of playback.
        idle(3);
        assertTrue(video.isPlaying());
        // About 2.9 s of play plus 0.6 s gives roughly 3.5 s, shown as "00:03". With the bar
        // scaled to 1000 (the seek below maps 500 to 30000 ms), 3500 / 60000 x 1000 is about 58,
        // above 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("00:03", text(a, R.id.time_current));
        assertTrue(((SeekBar) a.findViewById(R.id.seekbar)).getProgress() > 50);

        // The same button toggles, so a second tap pauses.
        a.findViewById(R.id.start_video).performClick();
        idle(2);
        assertFalse(video.isPlaying());

        SeekBar seekBar = a.findViewById(R.id.seekbar);
        // The listener set on the bar is fetched and called in the order a real drag fires: start,
        // a change with fromUser true, then stop. The seek is expected to be applied on stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // 500 of 1000 maps to half of 60000 ms, that is 30000 ms, shown as "00:30".
        seekBar.setProgress(500);
        drag.onProgressChanged(seekBar, 500, true);
        drag.onStopTrackingTouch(seekBar);
        idle(1);
        assertEquals(30000, video.getCurrentPosition());
        assertEquals("00:30", text(a, R.id.time_current));

        a.findViewById(R.id.zoom_in_out).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_videoview_back_fullscreen).getVisibility());
        // In full screen the back button only returns to portrait; only the plain back button
        // finishes the page.
        a.findViewById(R.id.iv_videoview_back_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_videoview_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playbackSettings_wifiAutoplayAndMobileDataPrompt() {
        // Only autoplay is on; on Wi-Fi the page starts playing without a tap.
        settings(true, false, false);
        network(ConnectivityManager.TYPE_WIFI);
        VideoView video = open(3001).findViewById(R.id.video_view);
        idle(1);
        assertTrue("autoplay on Wi-Fi", video.isPlaying());

        // The network type is set before the next open, and each open builds a new activity, which
        // then reads the new type.
        network(ConnectivityManager.TYPE_MOBILE);
        VideoPlayerActivity a = open(3001);
        video = a.findViewById(R.id.video_view);
        idle(1);
        assertFalse("no autoplay on mobile data", video.isPlaying());
        a.findViewById(R.id.start_video).performClick();
        // On mobile data, with mobile playback off, the tap shows the prompt and does not play.
        PopupWindow prompt = latestPopup();
        assertTrue(prompt.isShowing());
        assertFalse(video.isPlaying());
        // The one-time choice starts this playback without changing the stored setting.
        prompt.getContentView().findViewById(R.id.prpr_presetting_tv_onetime).performClick();
        idle(1);
        assertTrue(video.isPlaying());
        // allowed once: the button now pauses without asking again
        a.findViewById(R.id.start_video).performClick();
        idle(1);
        assertFalse(video.isPlaying());
        // If the tap had asked again, latestPopup would be a new prompt that is showing; the old
        // prompt, now dismissed, proves that no second prompt appeared.
        assertFalse(latestPopup().isShowing());

        // The network is still mobile; mobile playback and full screen are now allowed by the
        // settings.
        settings(false, true, true);
        a = open(3001);
        assertEquals("full screen from the start", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.start_video).performClick();
        idle(1);
        assertTrue("mobile play allowed in settings", ((VideoView) a.findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void report_needsLoginThenOpensTheReportPageOfTheWork() {
        logout();
        VideoPlayerActivity a = open(3003);
        a.findViewById(R.id.iv_videoview_more).performClick();
        // Logged out, the more button starts LoginActivity and shows no menu.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        newUser();
        a.findViewById(R.id.iv_videoview_more).performClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        // The popup's content view is the report item.
        menu.getContentView().performClick();
        Intent report = nextStarted(a);
        assertEquals(InformWebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report page gets target kind 3 and the work's id as extras; the -1 defaults make
        // missing extras fail.
        assertEquals(3, report.getIntExtra("KEY_INFORM_TARGET", -1));
        assertEquals(3003L, report.getLongExtra("KEY_TARGET_ID", -1));

        // a work the server does not know: no info loads, and the report item opens nothing
        VideoPlayerActivity unknown = Robolectric.buildActivity(VideoPlayerActivity.class, intentOf(9999)).setup().get();
        idle(1);
        unknown.findViewById(R.id.iv_videoview_more).performClick();
        latestPopup().getContentView().performClick();
        // Without loaded info, the report item starts nothing.
        assertNull(nextStarted(unknown));
    }

    @Test
    public void secondVideo_comesToTheOpenPlayerAndReplacesTheFirst() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // launchMode is read from the manifest through the package manager.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class), 0);
        // With singleTop, a second start reaches the running instance through onNewIntent and
        // creates no new instance.
        assertEquals("a second video reaches onNewIntent", ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);

        // The controller is kept so that newIntent goes to this same instance.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intentOf(3001)).setup();
        final VideoPlayerActivity a = c.get();
        TestSupport.waitUntil(() -> text(a, R.id.tv_video_name).equals("鬼畜全明星"));
        // Delivers the intent for 3003 the way singleTop would; the page must reload its title,
        // name and stream for the new work.
        c.newIntent(intentOf(3003));
        TestSupport.waitUntil(() -> text(a, R.id.tv_video_name).equals("名场面剪辑"));
        assertEquals("名场面剪辑", text(a, R.id.tv_title));
        assertTrue(((VideoView) a.findViewById(R.id.video_view)).getVideoPath().endsWith("/3003.mp4"));
    }

    @Test
    public void failingStream_showsTheErrorLayout_andReloadPlays() {
        // Mobile playback is allowed, so the tap plays without the prompt.
        settings(false, true, false);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 100);
            // The error is scheduled 500 ms into playback, with what code 1 and extra code -1004.
            info.scheduleErrorAtOffset(500, 1, -1004);
            return info;
        });
        final VideoPlayerActivity a = open(3001);
        a.findViewById(R.id.start_video).performClick();
        // Two seconds pass the 100 ms preparation and the 500 ms error offset.
        idle(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.load_error).getVisibility());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

        // The normal provider is restored before reloading, so the reloaded stream prepares
        // without the error.
        fakeStreams();
        a.findViewById(R.id.tv_reload_net).performClick();
        // Reload hides the error layout only after the page has loaded again, hence the wait.
        TestSupport.waitUntil(() -> a.findViewById(R.id.load_error).getVisibility() == View.GONE);
        a.findViewById(R.id.start_video).performClick();
        idle(2);
        assertTrue(((VideoView) a.findViewById(R.id.video_view)).isPlaying());
    }

    // ---- video actions

    @Test
    public void videoActions_followLikeCollect_followTheServer() {
        // A fresh account starts with nothing followed, liked or saved on this work.
        newUser();
        VideoPlayerActivity a = open(3005);
        // Likes before the tap; the page must show one more afterwards and the same number after
        // the undo.
        final int likes = Integer.parseInt(text(a, R.id.tv_point_num));
        assertEquals(str(R.string.follow), text(a, R.id.btn_follow));

        // screens that show the work (the feed) hear of the like the way they listen: UpdateWrapControl
        final List<UpdateEvent> heard = new ArrayList<>();
        // Receives updates the way a feed screen would; its reloadData is not used here.
        UpdateWrapControl feed = new UpdateWrapControl(new UpdateListener() {
            @Override
            public void updateData(UpdateEvent event) {
                heard.add(event);
            }

            @Override
            public void reloadData() {
            }
        });
        // init registers the listener. It must come before the taps, or the like event is not
        // heard.
        feed.init();
        a.findViewById(R.id.btn_follow).performClick();
        a.findViewById(R.id.ll_point).performClick();
        a.findViewById(R.id.ll_save).performClick();
        final VideoPlayerActivity page = a;
        // The three taps are answered separately and in any order, so the wait requires all three
        // results together.
        TestSupport.waitUntil(() -> text(page, R.id.btn_follow).equals(str(R.string.cancel_follow))
                && text(page, R.id.tv_point_num).equals(String.valueOf(likes + 1))
                && icon(page, R.id.iv_save) == R.drawable.icon_cancle_save);
        // Released before the check, so no later event is added to the list while it is read.
        feed.release();
        // The like event must carry the type LICK and the work's id as the string "3005".
        assertTrue(heard.stream().anyMatch(e -> e.getUpdateType() == UpdateEvent.UpdateType.LICK && "3005".equals(e.getData())));

        // a new page shows what the server now holds, and the taps undo it there
        final VideoPlayerActivity again = open(3005);
        assertEquals(str(R.string.cancel_follow), text(again, R.id.btn_follow));
        assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_point_num));
        assertEquals(R.drawable.icon_cancle_point, icon(again, R.id.iv_point));
        assertEquals(R.drawable.icon_cancle_save, icon(again, R.id.iv_save));
        again.findViewById(R.id.btn_follow).performClick();
        again.findViewById(R.id.ll_point).performClick();
        again.findViewById(R.id.ll_save).performClick();
        TestSupport.waitUntil(() -> text(again, R.id.btn_follow).equals(str(R.string.follow))
                && text(again, R.id.tv_point_num).equals(String.valueOf(likes))
                && icon(again, R.id.iv_save) == R.drawable.icon_save);
        PlayMadInfoBean info = workInfo(3005);
        // After the undo the server holds no follow, like or save, and the like count is back to
        // its first value.
        assertFalse(info.getUser().isHasFollowed() || info.isHasLicked() || info.isHasCollected());
        assertEquals(likes, info.getFood().getLickCount());
    }

    @Test
    public void videoActions_needLogin_andRelatedTagsOpenTheirPages() {
        // Removes the stored login, so the taps must send the user to log in.
        logout();
        VideoPlayerActivity a = open(3003);
        a.findViewById(R.id.ll_point).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.btn_follow).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // 3003 has the circle 103 and the tag 104
        ViewGroup tags = a.findViewById(R.id.hov_layout_root);
        // Only the tag sits in hov_layout_root; the circle is listed separately in rv_circle_list.
        assertEquals(1, tags.getChildCount());
        assertEquals("动漫", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        Intent tag = nextStarted(a);
        assertEquals(NormalTagInfoActivity.class.getName(), tag.getComponent().getClassName());
        // The tag page gets the tag's id under "Key_ID".
        assertEquals(104L, tag.getLongExtra("Key_ID", -1));
        assertEquals("1", text(a, R.id.tv_circle_num));
        RecyclerView circles = a.findViewById(R.id.rv_circle_list);
        assertEquals("剪辑", ((TextView) circles.getChildAt(0).findViewById(R.id.tv_circle_title_play)).getText().toString());
        circles.getChildAt(0).performClick();
        Intent circle = nextStarted(a);
        assertEquals(TagInfoFragmentActivity.class.getName(), circle.getComponent().getClassName());
        // The circle opens TagInfoFragmentActivity with id 103, not NormalTagInfoActivity as the
        // tag does.
        assertEquals(103L, circle.getLongExtra("Key_ID", -1));
    }

    @Test
    public void refusedRequests_likeShowsTheServersMessage_commentKeepsTheText() {
        String me = "WEIXIN-jobs8-" + UUID.randomUUID();
        // This login is kept so it can be put back into the cache after the account has logged in
        // again.
        LoginBean stale = TestSupport.login(me);
        final VideoPlayerActivity a = open(3005);
        // the same account signs in elsewhere: the server no longer takes this page's login
        TestSupport.login(me);
        ObjectCacheManager.getInstance().setLoginBean(stale);
        String likes = text(a, R.id.tv_point_num);
        a.findViewById(R.id.ll_point).performClick();
        TestSupport.waitUntil(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused like leaves the count unchanged.
        assertEquals(likes, text(a, R.id.tv_point_num));

        // A valid login again, so the comment below is refused for its text, not for the login.
        TestSupport.login(me);
        showComments(a);
        EditText input = a.findViewById(R.id.et_content);
        input.setText("   ");
        a.findViewById(R.id.tv_send).performClick();
        // the server refuses blank text; wait for its answer
        TestSupport.waitUntil(() -> Boolean.FALSE.equals(ObjectCacheManager.getInstance().getIsLoadingMap().get(SendComment.class.getName() + CommonHttpManager.Host + CommonHttpManager.DO_COMMENT)));
        idle(1);
        // Refused text stays in the input, so the user can edit it.
        assertEquals("   ", input.getText().toString());
    }

    // ---- comments

    @Test
    public void comments_postLikeAndUnlike() {
        newUser();
        final String content = "jobs8 " + UUID.randomUUID();
        VideoPlayerActivity a = open(3005);
        showComments(a);
        // The comment tab's count badge is hidden when there are none, and that case counts as 0.
        final TextView badge = ((SimpleViewPagerIndicator) a.findViewById(R.id.indicator_video)).getChildView(1, 1);
        final int comments = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
        EditText input = a.findViewById(R.id.et_content);
        input.setText(content);
        a.findViewById(R.id.tv_send).performClick();
        final RecyclerView list = commentList(a);
        // The row appears once the server has answered and the list has refreshed.
        TestSupport.waitUntil(() -> row(list, content) != null);
        // After a post that worked, the input is cleared and the badge shows one more.
        assertEquals("", input.getText().toString());
        assertEquals(String.valueOf(comments + 1), badge.getText().toString());
        Comment posted = serverComment(3005, content);
        assertNotNull(posted);

        row(list, content).findViewById(R.id.btn_point).performClick();
        // One approval shows as "1".
        TestSupport.waitUntil(() -> "1".equals(((TextView) row(list, content).findViewById(R.id.tv_point_num)).getText().toString()));
        assertTrue(serverComment(3005, content).isHasApproved());
        row(list, content).findViewById(R.id.btn_point).performClick();
        // With no approvals the count shows as an empty string, not "0".
        TestSupport.waitUntil(() -> "".equals(((TextView) row(list, content).findViewById(R.id.tv_point_num)).getText().toString()));
        assertEquals(0, serverComment(3005, content).getApproveCount());
    }

    @Test
    public void comments_postAnsweredInTheBackgroundOrAfterThePageIsLeft() {
        newUser();
        // The controller is kept to drive the page through its lifecycle while the post is in
        // flight.
        ActivityController<VideoPlayerActivity> page = Robolectric.buildActivity(VideoPlayerActivity.class, intentOf(3004)).setup();
        final VideoPlayerActivity a = page.get();
        // Opened without open(), so the wait covers only the work's name.
        TestSupport.waitUntil(() -> text(a, R.id.tv_video_name).length() > 0);
        showComments(a);
        EditText input = a.findViewById(R.id.et_content);
        final String first = "jobs8 " + UUID.randomUUID();
        input.setText(first);
        a.findViewById(R.id.tv_send).performClick();
        // Paused and stopped right after the send, so the answer arrives while the page is in the
        // background.
        page.pause().stop();
        TestSupport.waitUntil(() -> Boolean.FALSE.equals(ObjectCacheManager.getInstance().getIsLoadingMap().get(SendComment.class.getName() + CommonHttpManager.Host + CommonHttpManager.DO_COMMENT)));
        // The posted row must appear once the page is back, and the input must be empty.
        page.restart().resume();
        final RecyclerView list = commentList(a);
        TestSupport.waitUntil(() -> row(list, first) != null);
        assertEquals("", input.getText().toString());

        String second = "jobs8 " + UUID.randomUUID();
        input.setText(second);
        a.findViewById(R.id.tv_send).performClick();
        // Destroyed before the answer arrives; the request must still finish and reach the server.
        page.pause().stop().destroy();
        TestSupport.waitUntil(() -> Boolean.FALSE.equals(ObjectCacheManager.getInstance().getIsLoadingMap().get(SendComment.class.getName() + CommonHttpManager.Host + CommonHttpManager.DO_COMMENT)));
        idle(2);
        // The server holds the second comment even though its page was gone before the answer
        // came.
        assertNotNull(serverComment(3004, second));
    }

    @Test
    public void comments_emptyTextRefused_visitorSentToLogin_listPaged() {
        String me = "WEIXIN-jobs8-" + UUID.randomUUID();
        TestSupport.login(me);
        VideoPlayerActivity a = open(3006);
        showComments(a);
        // An empty input is refused locally with a toast.
        a.findViewById(R.id.tv_send).performClick();
        assertEquals(str(R.string.not_content), ShadowToast.getTextOfLatestToast());
        // near the 150 limit an input method swaps its word for a longer one: kept within it, taken back past it
        EditText input = a.findViewById(R.id.et_content);
        // 144 'x' characters plus " word" make 149 characters.
        input.setText(new String(new char[144]).replace('\0', 'x') + " word");
        // Replacing "word" (145 to 149) with "words" gives 150 characters, exactly the limit, so
        // the edit is kept.
        input.getText().replace(145, 149, "words");
        assertTrue(input.getText().toString().endsWith("x words"));
        // Replacing "words" (145 to 150) with "wordsmiths" would give 155 characters; the edit is
        // taken back and the text stays "... x words".
        input.getText().replace(145, 150, "wordsmiths");
        assertTrue(input.getText().toString().endsWith("x words"));
        input.setText("");

        logout();
        ((EditText) a.findViewById(R.id.et_content)).setText("hello");
        // Logged out, sending text starts LoginActivity.
        a.findViewById(R.id.tv_send).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // more than one page: the oldest of 12 new comments comes with the second page
        TestSupport.login(me);
        String mark = "page " + UUID.randomUUID() + " #";
        // Posts through the HTTP manager and awaits each answer, so the comments are created in
        // order 1 to 12 and #12 is the newest.
        for (int i = 1; i <= 12; i++) {
            AtomicReference<SendComment> sent = new AtomicReference<>();
            CommonHttpManager.getInstance().postComment(3006, mark + i, new TestSupport.Parse<>(sent));
            TestSupport.await(sent);
        }
        // A new page is opened, so its list loads after all twelve posts.
        VideoPlayerActivity b = open(3006);
        showComments(b);
        final RecyclerView list = commentList(b);
        final List<String> shown = new ArrayList<>();
        // the most approved comments may lead the list, so the new ones can start below the screen
        TestSupport.waitUntil(() -> {
            // Each poll gathers the rows on screen, then scrolls 300 px. The list may hold
            // duplicates; only membership matters, and reaching #1 requires the second page to
            // load.
            collect(list, shown);
            list.scrollBy(0, 300);
            return shown.contains(mark + 12) && shown.contains(mark + 1);
        });
    }

    // ---- danmaku

    @Test
    public void danmaku_historyShowsAtItsTimes_andSwitchesOff() {
        // Mobile playback is allowed, so the tap plays at once and the danmaku follow the playback
        // time.
        settings(false, true, false);
        VideoPlayerActivity a = open(3001);
        PrVideoDanmakuComponent danmaku = a.findViewById(R.id.video_player_danmaku_layout);
        a.findViewById(R.id.start_video).performClick();
        idle(4);
        // After 4 s only the first history entry is on screen; 9 s later only the next one is.
        assertEquals("[前方高能]", visible(danmaku).toString());
        idle(9);
        assertEquals("[哈哈哈哈]", visible(danmaku).toString());

        a.findViewById(R.id.danmaku_open_close).performClick();
        // Switching off hides the danmaku view with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, danmaku.mDanmakuView.getVisibility());
        a.findViewById(R.id.danmaku_open_close).performClick();
        assertEquals(View.VISIBLE, danmaku.mDanmakuView.getVisibility());
    }

    @Test
    public void danmaku_send_needsLoginAndKeepsTheLengthLimit() {
        settings(false, true, false);
        logout();
        VideoPlayerActivity a = open(3005);
        // History size and count before the send; both must be one higher afterwards.
        int before = history(3005).size();
        int count = Integer.parseInt(text(a, R.id.tv_up_num));
        EditText input = a.findViewById(R.id.video_player_danmaku_input);
        input.setText("jobs8 danmaku");
        a.findViewById(R.id.video_player_danmaku_send).performClick();
        // Logged out, sending a danmaku starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        newUser();
        // 151 characters, one over the limit: a toast, and nothing is sent.
        input.setText(new String(new char[151]).replace('\0', 'x'));
        a.findViewById(R.id.video_player_danmaku_send).performClick();
        assertEquals("不能超过150字哦!", ShadowToast.getTextOfLatestToast());

        final PrVideoDanmakuComponent danmaku = a.findViewById(R.id.video_player_danmaku_layout);
        // Playback is started before the send, and the check below looks among the danmaku visible
        // 2 s later.
        a.findViewById(R.id.start_video).performClick();
        input.setText("jobs8 danmaku");
        a.findViewById(R.id.video_player_danmaku_send).performClick();
        // The input is cleared once the send has been taken.
        TestSupport.waitUntil(() -> input.getText().length() == 0);
        idle(2);
        assertTrue(visible(danmaku).contains("jobs8 danmaku"));
        assertEquals(before + 1, history(3005).size());
        assertEquals(String.valueOf(count + 1), text(a, R.id.tv_up_num));
    }

    /** At 1.5x: a second component converts 12 sp once; the JSON parser gives each entry its text. */
    @Test
    @Config(qualifiers = "hdpi")
    public void danmaku_textSizeOfEachComponent_andJsonParserText() throws Exception {
        // Two components are built; at hdpi (density 1.5) 12 sp gives 18 px. A second conversion
        // of the stored value would give 27 px, so 18 shows it happened once.
        new PrVideoDanmakuComponent(ctx());
        new PrVideoDanmakuComponent(ctx());
        assertEquals(18f, PrVideoDanmakuComponent.getTextSize(), 0.01f);

        // playTime is a string and the content has a <b> tag; the parser must give the time 1500
        // and the text without the markup.
        BaseDanmakuParser parser = new BoloFunDanmakuParser().load(new JSONSource("[{\"playTime\":\"1500\",\"content\":\"<b>前方高能</b>\"}]"));
        // prepare makes the view run the parser, so the danmakus are read only after it.
        new DanmakuView(ctx()).prepare(parser, DanmakuContext.create());
        BaseDanmaku item = parser.getDanmakus().getCollection().iterator().next();
        assertEquals("前方高能", item.text);
        assertEquals(1500, item.getTime());
    }

    // ---- share

    @Test
    public void share_eachItemGoesThroughItsSdkOrTheClipboard() {
        VideoPlayerActivity a = open(3001);
        a.findViewById(R.id.ll_share).performClick();
        GridView grid = latestPopup().getContentView().findViewById(R.id.bobo_share_gridview);
        // Six items: WeChat friends and moments, QQ friends and Qzone, Weibo, and copy link.
        assertEquals(6, grid.getAdapter().getCount());

        // no client here: WeChat (friends, moments), QQ (friends, Qzone) and Weibo say so and the popup stays
        int[] noClient = {R.string.tip_share_no_wx_client, R.string.tip_share_no_wx_client, R.string.tip_share_no_qq_client,
                R.string.tip_share_no_qq_client, R.string.tip_share_no_weibo_client};
        // Items 0 to 4, in the order of the array above; each shows its no-client toast and leaves
        // the popup open.
        for (int item = 0; item < noClient.length; item++) {
            assertTrue(share(a, item).isShowing());
            assertEquals(str(noClient[item]), ShadowToast.getTextOfLatestToast());
        }

        // with the QQ client the SDK's answer (a failure here) reaches its listener
        install(BoBoShareConstants.PACKAGE_QQ);
        for (int item : new int[]{2, 3}) {
            ShadowToast.reset();
            // With a client, the item closes the popup before the SDK answers.
            assertFalse(share(a, item).isShowing());
            TestSupport.waitUntil(() -> str(R.string.tip_share_has_fail).equals(ShadowToast.getTextOfLatestToast()));
        }

        // with the Weibo client the SDK's answer comes back to WBEntryActivity
        install(BoBoShareConstants.PACKAGE_WEIBO);
        ShadowToast.reset();
        share(a, 4);
        final VideoPlayerActivity page = a;
        // The Weibo SDK starts its answer asynchronously, so the test waits for it.
        TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent response = nextStarted(a);
        // The answer intent must resolve to this app's WBEntryActivity.
        assertEquals(WBEntryActivity.class.getName(), ctx().getPackageManager().resolveActivity(response, 0).activityInfo.name);
        // Delivering the answer to WBEntryActivity shows the failure toast and finishes that
        // activity.
        WBEntryActivity weibo = Robolectric.buildActivity(WBEntryActivity.class, response).setup().get();
        assertEquals(str(R.string.tip_share_has_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        // Item 5 copies the share link: the base URL plus the work's id.
        assertFalse(share(a, 5).isShowing());
        ClipboardManager clipboard = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(BoBoShareConstants.SHARE_BASE_URL + "3001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.tip_share_has_copy), ShadowToast.getTextOfLatestToast());

        // a cover not laid out yet gives the default thumbnail
        ImageView cover = new ImageView(a);
        assertNotNull(ThirdShareUtil.getBitmapFromImageView(a, cover));
        assertFalse(cover.isDrawingCacheEnabled());
    }

    /** At the default density, with the WeChat client: the request reaches WeChat, its answer shows a toast. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void share_wechatFriendsAndMoments_reachWechatAndItsAnswerShowsItsToast() {
        // Installs WeChat with the certificate the SDK checks, so the SDK accepts the client and
        // sends the request.
        install("com.tencent.mm");
        VideoPlayerActivity a = open(3001);
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        int[] answers = {SendMessageToWX.Resp.ErrCode.ERR_OK, SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL};
        int[] toasts = {R.string.tip_share_has_success, R.string.tip_share_has_cancel};
        for (int item = 0; item < 2; item++) {
            assertFalse(share(a, item).isShowing());
            // The request is started from the application, so it is read from the application's
            // shadow, not the page's.
            TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
            // Rebuilds the request from the intent's extras to check its scene, title,
            // description, link and thumbnail.
            SendMessageToWX.Req req = new SendMessageToWX.Req(toWechat.getExtras());
            assertEquals(scenes[item], req.scene);
            assertEquals("鬼畜全明星", req.message.title);
            assertEquals("一首歌串起全明星", req.message.description);
            assertEquals(BoBoShareConstants.SHARE_BASE_URL + "3001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0);

            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            // The answer carries the request's transaction, as a real answer would.
            resp.transaction = req.transaction;
            resp.errCode = answers[item];
            // Sends the answer through the SDK's channel and hands the resulting intent to
            // WXEntryActivity, which shows the toast for its code and finishes.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(resp)).setup().get();
            assertEquals(str(toasts[item]), ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }

    // ---- helpers

    private static String str(int id) {
        return ctx().getString(id);
    }

    /**
     * Reads the work as the server holds it now, independent of any page.
     */
    private static PlayMadInfoBean workInfo(long id) {
        AtomicReference<PlayMadInfoBean> info = new AtomicReference<>();
        CommonHttpManager.getInstance().getWorkVideoInfo(id, new TestSupport.Parse<>(info));
        return TestSupport.await(info);
    }

    /**
     * The danmaku history for the work, as the server returns it.
     */
    private static List<DanmakuData.Barrage> history(long id) {
        AtomicReference<DanmakuData> data = new AtomicReference<>();
        CommonHttpManager.getInstance().getBulletBroadcastHistory(id, new TestSupport.Parse<>(data));
        return TestSupport.await(data).getDataList();
    }

    /**
     * Looks only at page 1 of the normal comments; returns null if the content is not found there.
     */
    private static Comment serverComment(long foodId, String content) {
        AtomicReference<CommentList> list = new AtomicReference<>();
        CommonHttpManager.getInstance().getCommentList(foodId, 1, new TestSupport.Parse<>(list));
        for (Comment c : TestSupport.await(list).getNormalComments().getDataList()) {
            if (content.equals(c.getContent())) {
                return c;
            }
        }
        return null;
    }

    /** The texts of the danmaku on screen now. */
    private static List<String> visible(PrVideoDanmakuComponent danmaku) {
        List<String> texts = new ArrayList<>();
        // Only the danmaku the view currently shows, not the whole history.
        for (BaseDanmaku item : danmaku.mDanmakuView.getCurrentVisibleDanmakus().getCollection()) {
            texts.add(item.text.toString());
        }
        return texts;
    }

    private static void showComments(VideoPlayerActivity a) {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager_video)).setCurrentItem(1);
        idle(1);
        // the first page is in: a refresh asked for while it loads is dropped
        TestSupport.waitUntil(() -> !Boolean.TRUE.equals(ObjectCacheManager.getInstance().getIsLoadingMap().get(CommentList.class.getName() + CommonHttpManager.Host + CommonHttpManager.COMMENT_LIST)));
    }

    private static RecyclerView commentList(VideoPlayerActivity a) {
        return ((PowerfulSimpleRecyclerView) a.findViewById(R.id.id_stickynavlayout_innerscrollview)).getRealRecyclerView();
    }

    /** The comment row on screen that shows the content, or null. */
    private static View row(RecyclerView list, String content) {
        // Only rows attached to the list are searched, so a comment scrolled off screen gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_content);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Appends without removing duplicates; callers check only whether a text is present.
     */
    private static void collect(RecyclerView list, List<String> shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_content);
            if (text != null) {
                shown.add(text.getText().toString());
            }
        }
    }

    /** Taps share on the video page, then the item of the popup; returns the popup. */
    private static PopupWindow share(VideoPlayerActivity a, int item) {
        a.findViewById(R.id.ll_share).performClick();
        PopupWindow popup = latestPopup();
        ((GridView) popup.getContentView().findViewById(R.id.bobo_share_gridview)).performItemClick(null, item, item);
        return popup;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The SDKs may check a client's signature, so every installed package gets one.
        info.signatures = new Signature[]{new Signature(signatureOf(packageName))};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(ctx().getPackageManager()).installPackage(info);
    }

    /** The signing certificate the WeChat SDK expects of the WeChat client (hex); any other for other apps. */
    private static String signatureOf(String packageName) {
        // Every package other than WeChat gets the same fixed certificate.
        if (!"com.tencent.mm".equals(packageName)) {
            return "01";
        }
        try {
            // Read by reflection from the SDK's own constant, so the fake client's signature
            // matches what the SDK checks.
            java.lang.reflect.Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent WeChat answers a share with, sent through the SDK's own channel as the WeChat app. */
    private static Intent fromWechat(SendMessageToWX.Resp resp) {
        // Reports WeChat's package name, so the message is sent as if from WeChat.
        Context wechat = new android.content.ContextWrapper(ctx()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = ctx().getPackageName();
        // Targets this app's wxapi.WXEntryActivity, where the WeChat SDK delivers its answers.
        args.targetClassName = ctx().getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = new android.os.Bundle();
        resp.toBundle(args.bundle);
        // The token marks the bundle as a message, which the entry activity's SDK handler expects.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        com.tencent.mm.opensdk.channel.MMessageActV2.send(wechat, args);
        // send starts an activity; its intent is taken from the application's queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent IntentUtils starts the player with, from a screen of the app. */
    private static Intent intentOf(long videoId) {
        // A plain activity stands as the screen the player is started from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent comes from IntentUtils, so tests use the same extras and flags as the app; 0
        // is passed as its third argument.
        IntentUtils.startVideo(from, videoId, 0);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the player as IntentUtils starts it and waits for the work's info and its danmaku history. */
    private static VideoPlayerActivity open(long videoId) {
        final VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, intentOf(videoId)).setup().get();
        final PrVideoDanmakuComponent danmaku = a.findViewById(R.id.video_player_danmaku_layout);
        // Both title views and the prepared danmaku view show that the info and the history have
        // arrived.
        TestSupport.waitUntil(() -> text(a, R.id.tv_title).length() > 0 && text(a, R.id.tv_video_name).length() > 0
                && danmaku.mDanmakuView.isPrepared());
        // One more second lets the work posted after loading finish before the test starts.
        idle(1);
        return a;
    }

    private static int icon(Activity a, int id) {
        // The resource id the drawable was created from, which tells which icon is shown.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        // Gives "" for a missing view, so polls that run before the view exists do not throw.
        return view == null ? "" : view.getText().toString();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent nextStarted(Activity a) {
        // Removes the intent it returns, so the same intent is never read twice.
        return shadowOf(a).getNextStartedActivity();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The three playback settings (PreSettingActivity's toggles). */
    private static void settings(boolean autoPlay, boolean mobilePlay, boolean fullScreen) {
        // Preferences persist between tests, so every test sets all three.
        SharedPreferenceUtils.getInstance().putBoolean("sp_presetting_auto_play", autoPlay);
        SharedPreferenceUtils.getInstance().putBoolean("sp_presetting_mobile_play", mobilePlay);
        SharedPreferenceUtils.getInstance().putBoolean("sp_presetting_full_screen", fullScreen);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given type the connected active network that the app reads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static LoginBean newUser() {
        // A random account, so no follow, like or save from earlier runs applies.
        return TestSupport.login("WEIXIN-jobs8-" + UUID.randomUUID());
    }

    private static void logout() {
        // Both the stored login and the cached one are cleared; clearing only one would leave the
        // app logged in.
        SharedPreferenceUtils.getInstance().removeByKey("LoginBean");
        ObjectCacheManager.getInstance().release();
    }
}
