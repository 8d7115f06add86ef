package com.netease.prpr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvevio.thridlogin.LoginService;
import com.lanvevio.thridlogin.wxapi.WXEntryActivity;
import com.lanvevio.uicommon.view.TestActivity;
import com.netease.prpr.R;
import com.netease.prpr.TestSupport;
import com.netease.prpr.activity.CutPlayActivity;
import com.netease.prpr.activity.MadPlayActivity;
import com.netease.prpr.activity.MyFollowListActivity;
import com.netease.prpr.activity.NewFansActivity;
import com.netease.prpr.activity.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The screens of older versions open by their explicit intent and do their first job. EventBus calls
 * the public @Subscribe method of UpdateWrapControl's anonymous callback: ART allows that, the JVM
 * only once Robolectric instruments (and so opens) the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.netease.prpr.controls.UpdateWrapControl")
public class OldScreensTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void madPlayLoadsTheWorkAndPlaysIt() {
        final MadPlayActivity activity = Robolectric.buildActivity(MadPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MadPlayActivity.class).putExtra("videoId", 3001L)).setup().get();
        TestSupport.waitUntil(() -> activity.getLocalVideo().getVideoUrl() != null);
        TextView title = (TextView) activity.findViewById(R.id.video_player_operation_title);
        assertEquals("鬼畜全明星", title.getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.getLocalVideo().getVideoUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        activity.findViewById(R.id.live_video_action_play).performClick();
        // on mobile data the player asks first; "this time" plays
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        prompt.getContentView().findViewById(R.id.prpr_presetting_tv_onetime).performClick();
        TestSupport.waitUntil(() -> activity.isPlaying());
    }

    @Test
    public void cutPlayLoadsItsCut() {
        final CutPlayActivity activity = Robolectric.buildActivity(CutPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CutPlayActivity.class).putExtra("videoId", 3003L)).setup().get();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.tv_name) != null);
        assertTrue(((TextView) activity.findViewById(R.id.tv_name)).getText().toString().startsWith("团子"));
        assertEquals("#剪辑 #动漫", ((TextView) activity.findViewById(R.id.tv_tagName)).getText().toString());
    }
}
