/*
 * Robolectric tests that open older screens through explicit intents, drive their controls and
 * check the views, popups, started intents and server state that result. All data comes from a
 * test server started once for the class, so titles and names in the asserts are that server's
 * seed data. Screens are opened through open(), which runs the full Robolectric setup, so each
 * test begins on a resumed activity. shown() advances the main looper before it measures a view,
 * so polling it inside TestSupport.waitUntil also moves simulated time forward. cutInfo() reads
 * the server directly, so the save checks compare against what the server holds and not against
 * what the screen shows.
 */
package com.netease.prpr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.prvideo.activity.VideoPlayActivity;
import com.lanvevio.thridlogin.LoginService;
import com.lanvevio.thridlogin.wxapi.WXEntryActivity;
import com.lanvevio.uicommon.view.ActivityTitleBar;
import com.lanvevio.uicommon.view.PrCommonPopupWindow;
import com.lanvevio.uicommon.view.TestActivity;
import com.netease.prpr.R;
import com.netease.prpr.TestSupport;
import com.netease.prpr.activity.BasePlayActivity;
import com.netease.prpr.activity.CutPlayActivity;
import com.netease.prpr.activity.MadPlayActivity;
import com.netease.prpr.activity.MyFollowListActivity;
import com.netease.prpr.activity.NewFansActivity;
import com.netease.prpr.activity.RegisterActivity;
import com.netease.prpr.activity.web.InformWebViewActivity;
import com.netease.prpr.data.bean.businessbean.CutsInfo;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.view.ToastBolo;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulSimpleRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The screens of older versions open by their explicit intent and do their first job. EventBus calls
 * the public @Subscribe method of UpdateWrapControl's anonymous callback: ART allows that, the JVM
 * only once Robolectric instruments (and so opens) the class.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * Runs once before any test, because every screen here loads its data from this server.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * setClass replaces any component already on the intent, so callers pass only extras. setup()
     * takes the activity through create, start and resume and makes it visible before it is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Gives the popup the whole application showed most recently. Read right after a tap, it is
     * that tap's popup; if the tap showed none, it is an older one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** On screen: laid out, with it and all its parents visible. */
    private static boolean shown(View view) {
        // Idling 20 ms lets pending layout passes and posted runnables run; otherwise a freshly
        // shown view can still measure 0 x 0. Each poll inside waitUntil advances the clock by
        // these 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The null check comes first because findViewById returns null until the fragment holding
        // the view has inflated.
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Unlike the helper in PlayerJobsTest, this one casts and dereferences directly, so a missing
     * id throws and does not give an empty string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the cut straight from the server through the app's HTTP manager and blocks until
     * TestSupport.Parse fills the reference.
     */
    private static CutsInfo cutInfo(long id) {
        AtomicReference<CutsInfo> info = new AtomicReference<>();
        CommonHttpManager.getInstance().loadPlayCutInfo(id, new TestSupport.Parse<>(info));
        return TestSupport.await(info);
    }

    @Test
    public void madPlayLoadsTheWorkAndPlaysIt() {
        // 3001 is a work in the server's seed; the id travels as a long extra named "videoId".
        final MadPlayActivity activity = open(MadPlayActivity.class, new Intent().putExtra("videoId", 3001L));
        // The video URL arrives with the work's info, and the media registration below needs it,
        // so the test waits for it first.
        TestSupport.waitUntil(() -> activity.getLocalVideo().getVideoUrl() != null);
        assertEquals("鬼畜全明星", ((TextView) activity.findViewById(R.id.video_player_operation_title)).getText().toString());
        // Registers a 60000 ms stream with no preparation delay for exactly this URL. It must
        // happen before the play tap, or ShadowMediaPlayer cannot prepare the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getLocalVideo().getVideoUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // Without Wi-Fi set up in this test, the tap leads to the mobile-data prompt handled
        // below.
        activity.findViewById(R.id.live_video_action_play).performClick();
        // on mobile data the player asks first; "this time" plays
        TestSupport.waitUntil(() -> latestPopup() != null);
        // Picks the prompt's one-time choice, which allows this playback only.
        latestPopup().getContentView().findViewById(R.id.prpr_presetting_tv_onetime).performClick();
        // Playback starts asynchronously after preparation, so the test polls and does not assert
        // at once.
        TestSupport.waitUntil(activity::isPlaying);

        // below the player: the intro page with the server's work, then its comments
        TestSupport.waitUntil(() -> shown(activity.findViewById(R.id.tv_video_name)));
        // Name, author and description must match the seed of work 3001.
        assertEquals("鬼畜全明星", text(activity, R.id.tv_video_name));
        assertEquals("小鹿", text(activity, R.id.tv_user_name));
        assertEquals("一首歌串起全明星", text(activity, R.id.desc));
        ((ViewPager) activity.findViewById(R.id.viewpager_video)).setCurrentItem(1);
        TestSupport.waitUntil(() -> {
            // The pull-to-refresh wrapper holds the real RecyclerView; rows exist only once the
            // first comment page has loaded and been laid out.
            RecyclerView list = ((PowerfulSimpleRecyclerView) activity.findViewById(R.id.id_stickynavlayout_innerscrollview)).getRealRecyclerView();
            return shown(list) && list.getChildCount() > 0;
        });
        // Switching pages below the player must not stop playback.
        assertTrue(activity.isPlaying());
    }

    @Test
    public void cutPlayLoadsItsCutAndReportsIt() {
        // Logs in as a seeded account so that saving the cut is allowed.
        TestSupport.login("SINAWEIBO-seed-10003");
        final CutPlayActivity activity = open(CutPlayActivity.class, new Intent().putExtra("videoId", 3003L));
        TestSupport.waitUntil(() -> shown(activity.findViewById(R.id.tv_name)));
        // Only the prefix of the name is checked.
        assertTrue(text(activity, R.id.tv_name).startsWith("团子"));
        assertEquals("#剪辑 #动漫", text(activity, R.id.tv_tagName));
        assertTrue(shown(activity.findViewById(R.id.ll_save)));
        // The stream URL ends with a path built from the cut's id, 3003.
        assertTrue(activity.getLocalVideo().getVideoUrl().endsWith("/static/video/3003.mp4"));

        // the header's report names this cut
        activity.findViewById(R.id.rl_more).performClick();
        // The popup's content view is itself the report item, so the tap goes to it and not to a
        // child.
        latestPopup().getContentView().performClick();
        // getNextStartedActivity removes the intent from the queue, so each started intent is read
        // once.
        Intent inform = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformWebViewActivity.class.getName(), inform.getComponent().getClassName());
        // The default 0 differs from 3003, so a missing extra fails the check.
        assertEquals(3003L, inform.getLongExtra("KEY_TARGET_ID", 0));

        // save keeps the work on the server, a second tap takes it back (the seed's state again)
        assertFalse(cutInfo(3003).getCutInfo().isHasCollected());
        activity.findViewById(R.id.ll_save).performClick();
        // The label changes only once the server has answered, hence the wait before the server is
        // checked.
        TestSupport.waitUntil(() -> text(activity, R.id.tv_save).equals("已收藏"));
        assertTrue(cutInfo(3003).getCutInfo().isHasCollected());
        activity.findViewById(R.id.ll_save).performClick();
        TestSupport.waitUntil(() -> text(activity, R.id.tv_save).equals("收藏"));
        assertFalse(cutInfo(3003).getCutInfo().isHasCollected());
    }

    @Test
    public void oldPlayerBrightnessFollowsASlowDragBelowTheScreensTop() {
        // Opened with an empty intent; only the player component and its touch handling are used.
        VideoPlayActivity player = open(VideoPlayActivity.class, new Intent());
        View view = player.getVideoPlayerComponent();
        TestSupport.waitUntil(() -> shown(view));
        // the player sits 100 px below the screen's top; the finger goes up 40 px in 10 px steps
        long down = SystemClock.uptimeMillis();
        // y takes the values 150, 140, 130, 120 and 110: one ACTION_DOWN and four ACTION_MOVE
        // events, 40 px upward in total.
        for (int y = 150; y >= 110; y -= 10) {
            // obtain sets both local and raw coordinates to y + 100 (250 down to 210).
            // offsetLocation then shifts only the local ones back to y, so raw Y stays 100 px
            // below local Y, as for a view 100 px below the screen's top.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    y == 150 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y + 100, 0);
            event.offsetLocation(0, -100);
            view.dispatchTouchEvent(event);
        }
        // a window that follows the system starts at half brightness
        assertEquals(0.5f + 40f / view.getHeight(), player.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void commonPopupTakesFocusOnTap_andACancelledToastStaysGone() {
        TestActivity activity = open(TestActivity.class, new Intent());
        // The popup is anchored to the decor view, so it needs an activity that is already set up.
        PrCommonPopupWindow popup = new PrCommonPopupWindow(activity);
        popup.setContentView(R.layout.layout_nodata);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The tap on the content view is what must make the popup focusable.
        popup.getContentView().performClick();
        // The flags come from the layout params of the popup's root view, the window the popup was
        // added with; a zero FLAG_NOT_FOCUSABLE bit means that window can take focus.
        int flags = ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        ToastBolo toast = ToastBolo.makeText(activity, "saved", Toast.LENGTH_SHORT);
        // Shown and cancelled at once. The 3 s idle then runs everything queued past LENGTH_SHORT,
        // and the test passes as long as none of it throws.
        toast.show();
        toast.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void simpleOldScreensOpenAndLoginServiceAnswers() {
        VideoPlayActivity player = open(VideoPlayActivity.class, new Intent());
        assertNotNull(player.getVideoPlayerComponent().getVideoView());
        // opened without a video id, turned to landscape and back, then closed
        ActivityController<BasePlayActivity> base = Robolectric.buildActivity(BasePlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BasePlayActivity.class)).setup();
        // "+land" adds the qualifier to the current configuration, and configurationChange hands
        // it to the activity; "+port" then turns it back before the activity is destroyed.
        RuntimeEnvironment.setQualifiers("+land");
        base.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        base.configurationChange();
        base.destroy();

        // With FORGET_PWD as its URL extra, the register screen titles itself with the
        // forgot-password string.
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra(RegisterActivity.EXTRA_URL, RegisterActivity.FORGET_PWD));
        assertEquals(register.getString(R.string.forget_pwd),
                ((ActivityTitleBar) register.findViewById(R.id.title_bar)).getTitleView().getText().toString());

        // These screens are only opened; a non-null decor view shows that setup finished without
        // throwing.
        assertNotNull(open(NewFansActivity.class, new Intent()).getWindow().getDecorView());
        assertNotNull(open(MyFollowListActivity.class, new Intent()).getWindow().getDecorView());
        assertNotNull(open(TestActivity.class, new Intent()).getWindow().getDecorView());
        // no WeChat request in the intent: the entry closes
        assertTrue(open(WXEntryActivity.class, new Intent()).isFinishing());

        // Only create() is run; onStartCommand and onBind are then called directly on the
        // instance.
        ServiceController<LoginService> service = Robolectric.buildService(LoginService.class).create();
        // START_STICKY asks the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(), 0, 1));
        assertNull(service.get().onBind(new Intent()));
        service.destroy();
    }
}
