/*
 * Robolectric tests for the profile screens: the user's own page, other users' pages, tag pages,
 * profile editing and the fans and follows lists, all run against one test server. Each test signs
 * in through TestSupport and starts a page from a bare host activity with IntentUtils. It then
 * takes each started intent with next(), builds the activity with open(), and checks both the
 * visible texts and the server's state, which it queries through CommonHttpManager. The login and
 * ObjectCacheManager are cleared before every test. The default time zone is restored after use,
 * and the picture tests register a fake media store. The helpers at the end walk the view tree to
 * find, read and tap views by their text.
 */
package com.netease.prpr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.prpr.R;
import com.netease.prpr.TestSupport;
import com.netease.prpr.activity.EditInfoActivity;
import com.netease.prpr.activity.EditNickActivity;
import com.netease.prpr.activity.LiveEditCoverActivity;
import com.netease.prpr.activity.LoginActivity;
import com.netease.prpr.activity.MessageCenterActivity;
import com.netease.prpr.activity.MineAvatarCropActivity;
import com.netease.prpr.activity.MyFansListActivity;
import com.netease.prpr.activity.SettingActivity;
import com.netease.prpr.activity.info.MineInfoFragmentActivity;
import com.netease.prpr.activity.info.NormalTagInfoActivity;
import com.netease.prpr.activity.info.TagInfoFragmentActivity;
import com.netease.prpr.activity.info.VipInfoFragmentActivity;
import com.netease.prpr.activity.web.InformWebViewActivity;
import com.netease.prpr.adapter.PrRcvAdapter;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.businessbean.DynamicInfo;
import com.netease.prpr.data.bean.businessbean.TagInfo;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.service.loopmessageservice.MessageCenterService;
import com.netease.prpr.service.loopmessageservice.MessageGetNumberLoop;
import com.netease.prpr.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * Own and other users' profiles, tag pages, editing the profile, fans and follows lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProfileJobsTest {

    /**
     * One server backs every test in the class, so data written by one test (follows, nicks,
     * subscriptions) is still there for the tests that run after it.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * Runs before each test, and is also called inside a test to drop a login the server has
     * refused; a test that needs a user signs in itself afterwards.
     */
    @Before
    public void loggedOut() {
        // Drops the login (memory and preference) and any request flags a previous test left pending.
        SharedPreferenceUtils.getInstance().removeByKey("LoginBean");
        ObjectCacheManager.getInstance().release();
    }

    // ---- own profile

    @Test
    public void ownProfileShowsHeaderTabsAndEntries() {
        // The expected counts are read back from the server rather than fixed, so they stay right
        // whatever other tests did to this account's follows.
        TestSupport.login("WEIXIN-seed-10001");
        User onServer = userOnServer(10001);
        Activity host = host();
        // Starting a page only records the intent on the host; next takes that intent and open
        // builds the activity, the pattern every test here follows.
        IntentUtils.startMineInfo(host);
        TimeZone zone = TimeZone.getDefault();
        // Half an hour off UTC: a work's length still reads as its minutes and seconds (185 s).
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The zone is changed before open so the list binds under it; the finally block restores
        // it even when a wait fails, so later tests run in the default zone.
        final MineInfoFragmentActivity mine;
        try {
            mine = open(next(host));
            TestSupport.waitUntil(() -> page(mine).contains("游戏鬼畜"));
            // 185 s is 3 × 60 + 5, so 03:05; a length formatted as a local clock time would be
            // shifted by the 30 minutes of this zone.
            assertTrue(page(mine).contains("03:05"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("小鹿", text(mine, R.id.tv_user_name));
        assertEquals(String.valueOf(onServer.getFollowedCount()), text(mine, R.id.tv_num_fans));
        assertEquals(String.valueOf(onServer.getFollowCount()), text(mine, R.id.tv_num_follow));
        assertTrue(page(mine).contains("鬼畜全明星"));

        // By default the works tab lists 游戏鬼畜 before 鬼畜全明星, and the most-liked sort reverses them;
        // before() compares their positions in the page's text order.
        click(mine, "作品");
        TestSupport.waitUntil(() -> page(mine).contains("鬼畜全明星"));
        assertTrue(before(page(mine), "游戏鬼畜", "鬼畜全明星"));
        click(mine, "最多点赞");
        TestSupport.waitUntil(() -> before(page(mine), "鬼畜全明星", "游戏鬼畜"));
        click(mine, "收藏");
        TestSupport.waitUntil(() -> page(mine).contains("名场面剪辑"));
        click(mine, "订阅");
        TestSupport.waitUntil(() -> page(mine).contains("#鬼畜"));

        // Each entry only starts an activity; next asserts that one was started and consumes it,
        // so each check sees only the intent from its own click.
        mine.findViewById(R.id.rl_more).performClick();
        assertEquals(SettingActivity.class.getName(), next(mine).getComponent().getClassName());
        mine.findViewById(R.id.rl_message).performClick();
        assertEquals(MessageCenterActivity.class.getName(), next(mine).getComponent().getClassName());
        mine.findViewById(R.id.ll_follows_container).performClick();
        Intent follows = next(mine);
        assertEquals(10001L, follows.getLongExtra("targetUserId", 0));
        assertEquals(1L, follows.getLongExtra("tag", 0));
    }

    @Test
    public void newMessageBadgeFollowsTheUnreadCount() {
        // The user signs in first to learn its id. follow then signs a fan in, which leaves the
        // login on the fan, so the second login puts this user back.
        long me = Long.parseLong(TestSupport.login("WEIXIN-jobs9-badge").getUserId());
        follow("WEIXIN-jobs9-badgefan", me);
        TestSupport.login("WEIXIN-jobs9-badge");
        // Resets the shared new-message flag, so the badge starts hidden whatever earlier tests
        // left set.
        MessageGetNumberLoop.setHasNewMessage(false);
        Activity host = host();
        IntentUtils.startMineInfo(host);
        MineInfoFragmentActivity mine = open(next(host));
        final View badge = mine.findViewById(R.id.iv_newmessage_infrom);
        assertEquals(View.GONE, badge.getVisibility());

        // Building the message service is what is expected to notice the fan's follow and show the
        // badge; the badge is polled rather than checked once.
        Robolectric.buildService(MessageCenterService.class).create();
        TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        AtomicReference<MessageDetailBean> read = new AtomicReference<>();
        // The message detail is fetched and awaited on the server before the message center opens;
        // after that the badge is expected to hide again.
        CommonHttpManager.getInstance().getMessageDetail(1, 1, new TestSupport.Parse<>(read));
        TestSupport.await(read);
        mine.findViewById(R.id.rl_message).performClick();
        open(next(mine));
        TestSupport.waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    // ---- another user's profile

    @Test
    public void otherUsersProfileFollowsReportsAndListsBack() {
        TestSupport.login("QQ-jobs9-vip");
        Activity host = host();
        IntentUtils.startUserInfo(host, 10003);
        final VipInfoFragmentActivity tuanzi = open(next(host));
        TestSupport.waitUntil(() -> page(tuanzi).contains("混剪：夏日"));
        assertEquals("团子", text(tuanzi, R.id.tv_user_name));
        click(tuanzi, "收藏");
        // 暂无内容 is the empty-list text, so 团子's favourites tab is expected to have nothing in it.
        TestSupport.waitUntil(() -> page(tuanzi).contains("暂无内容"));
        click(tuanzi, "订阅");
        TestSupport.waitUntil(() -> page(tuanzi).contains("#游戏"));

        tuanzi.findViewById(R.id.ll_follows_container).performClick();
        final MyFansListActivity follows = open(next(tuanzi));
        TestSupport.waitUntil(() -> shows(follows, "阿狸"));
        click(follows, "阿狸");
        Intent toAli = next(follows);
        // A list row opens the profile with the user id under Key_ID, here 10002 for 阿狸.
        assertEquals(10002L, toAli.getLongExtra("Key_ID", 0));
        final VipInfoFragmentActivity ali = open(toAli);
        TestSupport.waitUntil(() -> "阿狸".equals(text(ali, R.id.tv_user_name)));
        // The count is read after loading, so the check is relative: for example 7 fans must
        // become 8 after the follow and 7 again after the unfollow.
        final int fans = Integer.parseInt(text(ali, R.id.tv_num_fans));

        ali.findViewById(R.id.btn_follow).performClick();
        TestSupport.waitUntil(() -> text(ali, R.id.tv_num_fans).equals(String.valueOf(fans + 1)));
        // idle advances one second of main-thread time, so delayed work such as the button text
        // change has run before it is read.
        idle();
        assertEquals("已关注", text(ali, R.id.btn_follow));
        assertTrue(userOnServer(10002).isHasFollowed());
        // The profile hands its follow state back through its result intent.
        assertTrue(shadowOf(ali).getResultIntent().getBooleanExtra("isFollowed", false));
        // receiveResult replays 阿狸's result into the list as onActivityResult, so the row's button
        // must follow the profile without the list reloading.
        shadowOf(follows).receiveResult(toAli, shadowOf(ali).getResultCode(), shadowOf(ali).getResultIntent());
        assertEquals("已关注", rowButton(follows, "阿狸"));

        ali.findViewById(R.id.btn_follow).performClick();
        TestSupport.waitUntil(() -> text(ali, R.id.tv_num_fans).equals(String.valueOf(fans)));
        idle();
        assertEquals("关注", text(ali, R.id.btn_follow));
        shadowOf(follows).receiveResult(toAli, shadowOf(ali).getResultCode(), shadowOf(ali).getResultIntent());
        assertEquals("关注", rowButton(follows, "阿狸"));

        ali.findViewById(R.id.rl_more).performClick();
        // The more button opens a popup whose content view is the report entry; tapping it starts
        // the report page with target kind 4 and this user's id.
        latestPopup().getContentView().performClick();
        Intent report = next(ali);
        assertEquals(InformWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(4, report.getIntExtra("KEY_INFORM_TARGET", 0));
        assertEquals(10002L, report.getLongExtra("KEY_TARGET_ID", 0));
        // 阿狸's own fans list must include 小鹿.
        ali.findViewById(R.id.ll_fans_container).performClick();
        final MyFansListActivity aliFans = open(next(ali));
        TestSupport.waitUntil(() -> shows(aliFans, "小鹿"));
    }

    // ---- tag pages

    @Test
    public void tagPageSubscribesRingsTheBellAndReports() {
        TestSupport.login("QQ-jobs9-tag");
        // Clearing this preference lets the push hint show once more within this test.
        SharedPreferenceUtils.getInstance().removeByKey("push_tip_had_show");
        final Activity host = host();
        IntentUtils.startTagInfo(host, 103);
        // The tag page's intent is not started at once, so the test polls until one appears before
        // taking it.
        TestSupport.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = next(host);
        final TagInfoFragmentActivity tag = open(intent);
        TestSupport.waitUntil(() -> page(tag).contains("动漫高燃剪辑"));
        assertEquals("剪辑", text(tag, R.id.tv_user_name));
        assertTrue(page(tag).containsAll(java.util.Arrays.asList("混剪：夏日", "名场面剪辑")));
        final View bell = tag.findViewById(R.id.iv_push_bell);
        // Before subscribing, the bell is hidden or invisible; the assertion accepts either.
        assertTrue(bell.getVisibility() != View.VISIBLE);
        final int fans = Integer.parseInt(text(tag, R.id.tv_num_fans));

        tag.findViewById(R.id.btn_follow).performClick();
        TestSupport.waitUntil(() -> text(tag, R.id.tv_num_fans).equals(String.valueOf(fans + 1)));
        idle();
        assertEquals("已订阅", text(tag, R.id.btn_follow));
        assertEquals("订阅成功", toast());
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertTrue(tagOnServer(103).isHasSubscribed());

        // Each bell tap flips the server's notification flag, checked both by its toast and by
        // reading the tag back from the server.
        bell.performClick();
        TestSupport.waitUntil(() -> "已开启推送".equals(toast()));
        assertTrue(tagOnServer(103).isHasNotification());
        bell.performClick();
        TestSupport.waitUntil(() -> "已关闭推送".equals(toast()));
        assertFalse(tagOnServer(103).isHasNotification());

        // Subscribed with the bell off: the hint shows on the next visit, and only once.
        PopupWindow before = latestPopup();
        // Reopening with the same intent builds a fresh activity; the tag is now subscribed with
        // the bell off, so a new hint popup must appear.
        final TagInfoFragmentActivity second = open(intent);
        TestSupport.waitUntil(() -> latestPopup() != before);
        assertEquals("点亮小铃铛，新作品第一时间通知你", ((TextView) latestPopup().getContentView().findViewById(R.id.tv_push_tip)).getText().toString());
        PopupWindow hint = latestPopup();
        // A third visit, once loaded and idled, must leave the hint as the latest popup, meaning
        // no second hint was created.
        final TagInfoFragmentActivity third = open(intent);
        TestSupport.waitUntil(() -> "已订阅".equals(text(third, R.id.btn_follow)));
        idle();
        assertSame(hint, latestPopup());

        // The first tag page is still alive behind the later ones and is used again here.
        click(tag, "动态");
        TestSupport.waitUntil(() -> page(tag).contains("燃起来了"));
        // The row bound again to a dynamic without a description shows none.
        TextView desc = (TextView) find(tag.getWindow().getDecorView(), "燃起来了");
        // Climbs from the text to the view that is a direct child of the RecyclerView, which is
        // the row's item view.
        View row = desc;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView dynamics = (RecyclerView) row.getParent();
        int at = dynamics.getChildAdapterPosition(row);
        Fragment shownTab = null;
        // Picks the first fragment that is user-visible and has a view, the same rule page() uses.
        for (Fragment f : tag.getSupportFragmentManager().getFragments()) if (shownTab == null && f.getUserVisibleHint() && f.getView() != null) shownTab = f;
        // The fragment's private adapter field is read by reflection; getData gives the list the
        // rows are bound from.
        List<Object> data = ((PrRcvAdapter) ReflectionHelpers.getField(shownTab, "adapter")).getData();
        // Swaps in a dynamic with a food and a user but no description. Binding it into the same
        // holder checks that the description view is cleared rather than keeping 燃起来了.
        Object shown = data.set(at, new Gson().fromJson("{\"food\": {\"foodId\": \"3006\", \"type\": 2, \"title\": \"动漫高燃剪辑\", \"createTime\": 1717560000000}, \"user\": {\"userId\": \"10004\", \"nick\": \"新来的\"}}", DynamicInfo.class));
        dynamics.getAdapter().bindViewHolder(dynamics.getChildViewHolder(row), at);
        assertEquals(R.id.desc, desc.getId());
        assertEquals("", desc.getText().toString());
        // Puts the original item back and rebinds, so the list shows its real data again for the
        // rest of the test.
        data.set(at, shown);
        dynamics.getAdapter().bindViewHolder(dynamics.getChildViewHolder(row), at);
        // Reporting a tag uses target kind 5, with the tag id as the target.
        tag.findViewById(R.id.rl_more).performClick();
        latestPopup().getContentView().performClick();
        Intent report = next(tag);
        assertEquals(5, report.getIntExtra("KEY_INFORM_TARGET", 0));
        assertEquals(103L, report.getLongExtra("KEY_TARGET_ID", 0));
        // Tapping the fans label opens the tag's fans list.
        tag.findViewById(R.id.tv_fans_name).performClick();
        final MyFansListActivity tagFans = open(next(tag));
        TestSupport.waitUntil(() -> shows(tagFans, "阿狸"));

        // Unsubscribing restores the count, turns the button back to 订阅 and hides the bell.
        tag.findViewById(R.id.btn_follow).performClick();
        TestSupport.waitUntil(() -> text(tag, R.id.tv_num_fans).equals(String.valueOf(fans)));
        idle();
        assertEquals("订阅", text(tag, R.id.btn_follow));
        assertEquals(View.GONE, bell.getVisibility());
        assertFalse(tagOnServer(103).isHasSubscribed());
    }

    @Test
    public void plainTagOpensTheWorksListAndReports() {
        // Tag 104 opens the plain tag page instead of the tabbed one, and that page also offers a
        // report entry.
        TestSupport.login("QQ-jobs9-plaintag");
        final Activity host = host();
        IntentUtils.startTagInfo(host, 104);
        TestSupport.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        final NormalTagInfoActivity plain = open(next(host));
        TestSupport.waitUntil(() -> shows(plain, "#动漫#") && shows(plain, "鬼畜全明星"));
        plain.findViewById(R.id.rl_more).performClick();
        latestPopup().getContentView().performClick();
        assertEquals(104L, next(plain).getLongExtra("KEY_TARGET_ID", 0));
    }

    // ---- editing the profile

    @Test
    public void editingTheProfileSavesNickAndAvatar() throws Exception {
        long me = Long.parseLong(TestSupport.login("WEIXIN-jobs9-edit").getUserId());
        Activity host = host();
        IntentUtils.startMineInfo(host);
        final MineInfoFragmentActivity mine = open(next(host));
        // The new account's name is expected to be nick; the wait also makes sure the profile has
        // loaded before the edit button is used.
        TestSupport.waitUntil(() -> "nick".equals(text(mine, R.id.tv_user_name)));
        mine.findViewById(R.id.iv_edit).performClick();
        EditInfoActivity edit = open(next(mine));
        assertEquals("nick", text(edit, R.id.tv_user_name));

        edit.findViewById(R.id.ll_edit_nick).performClick();
        final EditNickActivity nick = open(next(edit));
        EditText field = nick.findViewById(R.id.et_nick);
        assertEquals("nick", field.getText().toString());
        // Eleven characters: rejected with the ten-character limit toast, and the screen stays
        // open.
        field.setText("一二三四五六七八九十一");
        click(nick, "保存");
        assertEquals("昵称太长,限制10字符", toast());
        // Only spaces counts as an empty nick.
        field.setText("   ");
        click(nick, "保存");
        assertEquals("昵称不能为空", toast());
        Thread.sleep(1100); // the save button takes one tap a second
        // Ten characters between spaces: after trimming, exactly ten remain, which passes the
        // limit; the server must store the nick without the spaces.
        field.setText(" 一二三四五六七八九十 ");
        click(nick, "保存");
        TestSupport.waitUntil(nick::isFinishing);
        assertEquals("一二三四五六七八九十", userOnServer(me).getNick());
        // Both the profile page and the edit page show the new nick without being reopened.
        assertEquals("一二三四五六七八九十", text(mine, R.id.tv_user_name));
        assertEquals("一二三四五六七八九十", text(edit, R.id.tv_user_name));

        devicePictures();
        edit.findViewById(R.id.ll_edit_icon).performClick();
        Intent coverIntent = next(edit);
        LiveEditCoverActivity cover = open(coverIntent);
        final GridView grid = cover.findViewById(R.id.mine_edit_avatar_gv_content);
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount()); // the camera cell and the Camera folder's two pictures
        // 相册 opens a dialog listing each folder with its picture count, which comes from the fake
        // media store.
        click(cover, "相册");
        List<String> folders = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(folders.containsAll(java.util.Arrays.asList("Camera", "2张", "Pictures", "1张")));
        // Position 0 is the camera cell, which starts the system capture intent.
        grid.performItemClick(null, 0, 0);
        assertEquals("android.media.action.IMAGE_CAPTURE", next(cover).getAction());

        // Position 1 is a picture, which opens the crop page.
        grid.performItemClick(null, 1, 0);
        Intent cropIntent = next(cover);
        final MineAvatarCropActivity crop = open(cropIntent);
        // Confirming the crop must finish with RESULT_OK and the uploaded picture's URL under
        // avatar.
        crop.findViewById(R.id.mine_btn_edit_ok).performClick();
        TestSupport.waitUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String url = shadowOf(crop).getResultIntent().getStringExtra("avatar");
        // Results are passed back by hand, crop to cover and then cover to edit; receiving the
        // crop result makes the cover page finish.
        shadowOf(cover).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(cover.isFinishing());
        shadowOf(edit).receiveResult(coverIntent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());

        // The server and the in-memory user must both hold the uploaded URL.
        assertEquals(url, userOnServer(me).getAvatar());
        assertEquals(url, ObjectCacheManager.getInstance().getUserInfoBean().getAvatar());
        // The upload is read back from its URL; an avatar crop is expected to be 500 × 500.
        BufferedImage uploaded = ImageIO.read(new URL(url));
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());

        // The nick screen brought back after the system ended the app: no user in memory yet.
        ObjectCacheManager.getInstance().release();
        // The nick screen is started with only the old nick, and saving must still reach the
        // server with no cached user.
        IntentUtils.startEditNickActivity(host, "一二三四五六七八九十");
        final EditNickActivity restored = open(next(host));
        ((EditText) restored.findViewById(R.id.et_nick)).setText("十");
        // Waits out the one-tap-a-second limit on the save button again.
        Thread.sleep(1100);
        click(restored, "保存");
        TestSupport.waitUntil(restored::isFinishing);
        assertEquals("十", userOnServer(me).getNick());
    }

    @Test
    public void backgroundCropSavesTheBackgroundAndARefusedUploadSavesNothing() throws Exception {
        long me = Long.parseLong(TestSupport.login("WEIXIN-jobs9-bg").getUserId());
        // The edit page is opened straight from the host, so the server's copy of the user is put
        // in memory first.
        ObjectCacheManager.getInstance().setUserInfoBean(userOnServer(me));
        devicePictures();
        Activity host = host();
        IntentUtils.startEditInfoActivity(host);
        EditInfoActivity edit = open(next(host));
        edit.findViewById(R.id.ll_edit_bg).performClick();
        LiveEditCoverActivity cover = open(next(edit));
        final GridView grid = cover.findViewById(R.id.mine_edit_avatar_gv_content);
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        // Position 2 is the Camera folder's second picture, chosen here from the background entry.
        grid.performItemClick(null, 2, 0);
        Intent cropIntent = next(cover);
        final MineAvatarCropActivity crop = open(cropIntent);
        crop.findViewById(R.id.mine_btn_edit_ok).performClick();
        TestSupport.waitUntil(crop::isFinishing);
        String url = shadowOf(crop).getResultIntent().getStringExtra("avatar");
        // A background crop updates backgroundImg on the server and leaves the avatar as the new
        // account had it.
        assertEquals(url, userOnServer(me).getBackgroundImg());
        assertEquals("", userOnServer(me).getAvatar());
        BufferedImage uploaded = ImageIO.read(new URL(url));
        // A background crop is expected to be 720 × 404.
        assertEquals(720, uploaded.getWidth());
        assertEquals(404, uploaded.getHeight());

        // Signing in elsewhere gives the server a new token: this device's requests are refused.
        AtomicReference<LoginBean> elsewhere = new AtomicReference<>();
        // A second sign-in with the same id gives the server a new token; the device still holds
        // the old one.
        CommonHttpManager.getInstance().doLogin("WEIXIN-jobs9-bg", "sdk-token", "nick", null, new TestSupport.Parse<>(elsewhere));
        TestSupport.await(elsewhere);
        // The same crop intent is reopened; under the refused token the upload fails and the page
        // stays open.
        final MineAvatarCropActivity refused = open(cropIntent);
        refused.findViewById(R.id.mine_btn_edit_ok).performClick();
        TestSupport.waitUntil(() -> "上传失败".equals(toast()));
        assertFalse(refused.isFinishing());
        // Drops the refused login before the server is queried.
        loggedOut();
        // The failed upload left the saved background unchanged.
        assertEquals(url, userOnServer(me).getBackgroundImg());

        // A file where the temp folder goes: the crop is not saved and the upload dialog closes.
        java.lang.reflect.Field tempPath = com.netease.prpr.activity.AbstractCropActivity.class.getDeclaredField("DEFAULT_TEMP_PATH");
        tempPath.setAccessible(true);
        File temp = new File((String) tempPath.get(null));
        // Removes whatever is at the path, including a folder left by earlier crops, then creates
        // an empty file there so the folder cannot be made.
        com.netease.prpr.utils.FileUtils.deleteFileOrDictionary(temp);
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        final MineAvatarCropActivity unsaved = open(cropIntent);
        unsaved.findViewById(R.id.mine_btn_edit_ok).performClick();
        // The upload dialog is showing right after the tap and must close once the save fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传失败", toast());
        // Removes the file so later crops can create their folder again.
        temp.delete();
    }

    // ---- fans and follows lists

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void fansListIsPagedWithFollowButtons() {
        // The 480dp-high screen lays out only part of the first page, so the last page only loads
        // once the list is scrolled to its end.
        long star = Long.parseLong(TestSupport.login("WEIXIN-jobs9-star").getUserId());
        // Ten fans follow first. The eleventh is left signed in and is the user who views the
        // list.
        for (int i = 1; i <= 10; i++) follow("WEIXIN-jobs9-fan" + i, star);
        long me = follow("WEIXIN-jobs9-fan11", star);
        Activity host = host();
        IntentUtils.startUserInfo(host, star);
        final VipInfoFragmentActivity vip = open(next(host));
        // Waiting for 11 makes sure every follow has reached the profile before the list opens.
        TestSupport.waitUntil(() -> "11".equals(text(vip, R.id.tv_num_fans)));
        vip.findViewById(R.id.ll_fans_container).performClick();
        final MyFansListActivity list = open(next(vip));
        final RecyclerView rows = list.findViewById(R.id.rc_newfans);
        // The first page holds 10 of the 11 fans.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 10);

        // The newest fan, this user, comes first and has no follow button.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tv_attention).getVisibility());
        // The second row is the fan who followed before this user, whom this user does not follow
        // yet.
        final TextView second = rows.getChildAt(1).findViewById(R.id.tv_attention);
        assertEquals("关注", second.getText().toString());
        second.performClick();
        TestSupport.waitUntil(() -> "已关注".equals(second.getText().toString()));
        AtomicReference<com.netease.prpr.data.bean.FansFollowBean> myFollows = new AtomicReference<>();
        CommonHttpManager.getInstance().getFollowListData(me, 1, new TestSupport.Parse<>(myFollows));
        assertEquals(2, TestSupport.await(myFollows).getDataList().size()); // the star and that fan

        rows.getChildAt(1).performClick();
        Intent profile = next(list);
        assertEquals(VipInfoFragmentActivity.class.getName(), profile.getComponent().getClassName());
        // Every fan signed up after the star, so a fan's id is expected to be above the star's.
        assertTrue(profile.getLongExtra("Key_ID", 0) > star);

        // Scrolling to the last loaded row loads the next page, bringing the count to 11.
        rows.smoothScrollToPosition(9);
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 11);
    }

    @Test
    public void fansListPulledDownAfterARefusedFirstLoadLoadsIt() {
        TestSupport.login("QQ-jobs9-refresh");
        Activity host = host();
        IntentUtils.startUserInfo(host, 10002);
        final VipInfoFragmentActivity ali = open(next(host));
        TestSupport.waitUntil(() -> "阿狸".equals(text(ali, R.id.tv_user_name)));
        // Signed in elsewhere: this device's requests are refused, so the list stays empty.
        AtomicReference<LoginBean> elsewhere = new AtomicReference<>();
        // The second sign-in replaces the token before the list opens, so the list's first load is
        // refused.
        CommonHttpManager.getInstance().doLogin("QQ-jobs9-refresh", "sdk-token", "nick", null, new TestSupport.Parse<>(elsewhere));
        TestSupport.await(elsewhere);
        ali.findViewById(R.id.ll_fans_container).performClick();
        final MyFansListActivity fans = open(next(ali));
        idle();
        // After idling, the list still lacks 小鹿, so nothing was loaded.
        assertFalse(shows(fans, "小鹿"));

        // Signing in again gives the device a valid token, and the pull-to-refresh then reloads
        // the list.
        TestSupport.login("QQ-jobs9-refresh");
        final android.support.v4.widget.SwipeRefreshLayout refresh = fans.findViewById(R.id.refreshlayout);
        TestSupport.pull(refresh);
        // The wait requires the row and a finished refresh together, so the spinner must also
        // stop.
        TestSupport.waitUntil(() -> shows(fans, "小鹿") && !refresh.isRefreshing());
    }

    // ---- what the jobs rest on

    @Test
    public void visitorIsSentToLoginInsteadOfActing() {
        // The @Before method left no login, so this test runs as a visitor.
        Activity host = host();
        IntentUtils.startMineInfo(host);
        assertEquals(LoginActivity.class.getName(), next(host).getComponent().getClassName());

        // A visitor can view another profile, but following and the more button both go to login.
        IntentUtils.startUserInfo(host, 10002);
        final VipInfoFragmentActivity vip = open(next(host));
        TestSupport.waitUntil(() -> "阿狸".equals(text(vip, R.id.tv_user_name)));
        vip.findViewById(R.id.btn_follow).performClick();
        assertEquals(LoginActivity.class.getName(), next(vip).getComponent().getClassName());
        vip.findViewById(R.id.rl_more).performClick();
        assertEquals(LoginActivity.class.getName(), next(vip).getComponent().getClassName());

        vip.findViewById(R.id.ll_fans_container).performClick();
        final MyFansListActivity fans = open(next(vip));
        TestSupport.waitUntil(() -> shows(fans, "小鹿"));
        // A follow button on a list row also sends a visitor to login.
        click(fans, "关注");
        assertEquals(LoginActivity.class.getName(), next(fans).getComponent().getClassName());

        IntentUtils.startVipTagInfo(host, 101);
        final TagInfoFragmentActivity tag = open(next(host));
        TestSupport.waitUntil(() -> "鬼畜".equals(text(tag, R.id.tv_user_name)));
        tag.findViewById(R.id.btn_follow).performClick();
        assertEquals(LoginActivity.class.getName(), next(tag).getComponent().getClassName());
    }

    @Test
    public void photosNeedTheStoragePermissionFirst() {
        // devicePictures is not called here, so the storage permission has not been granted yet.
        long me = Long.parseLong(TestSupport.login("WEIXIN-jobs9-permission").getUserId());
        ObjectCacheManager.getInstance().setUserInfoBean(userOnServer(me));
        Activity host = host();
        IntentUtils.startEditInfoActivity(host);
        EditInfoActivity edit = open(next(host));
        edit.findViewById(R.id.ll_edit_icon).performClick();
        // Without the permission nothing is started; an explanation dialog shows first.
        assertNull(shadowOf(edit).getNextStartedActivity());
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive button asks for the permission; idling lets the request be posted before it
        // is checked.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);

        // With the permission granted, the same tap opens the picture page directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.ll_edit_icon).performClick();
        assertEquals(LiveEditCoverActivity.class.getName(), next(edit).getComponent().getClassName());
    }

    // ---- helpers

    /** A user signs in and follows; answers the user's id. */
    private static long follow(String signInId, long whom) {
        // Signing in switches the current login to this account and leaves it there; callers sign
        // the user they need back in afterwards.
        long id = Long.parseLong(TestSupport.login(signInId).getUserId());
        AtomicReference<OperationBean> ok = new AtomicReference<>();
        CommonHttpManager.getInstance().doFollow(whom, new TestSupport.Parse<>(ok));
        // The test requires the follow to answer status 1.
        assertEquals(1, TestSupport.await(ok).getStatus());
        return id;
    }

    /**
     * Each call queries the server afresh; await returns the parsed user, so the value reflects
     * what the server holds at that moment.
     */
    private static User userOnServer(long id) {
        AtomicReference<User> user = new AtomicReference<>();
        CommonHttpManager.getInstance().loadUserInfo(id, new TestSupport.Parse<>(user));
        return TestSupport.await(user);
    }

    private static com.netease.prpr.data.bean.commonbean.Tag tagOnServer(long id) {
        AtomicReference<TagInfo> tag = new AtomicReference<>();
        CommonHttpManager.getInstance().loadTagInfo(id, new TestSupport.Parse<>(tag));
        return TestSupport.await(tag).getTag();
    }

    /** Three pictures on the device: two in DCIM/Camera, one in Pictures. */
    private static void devicePictures() throws IOException {
        // Both folders are created on external storage before the pictures are written into them.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File other = new File(Environment.getExternalStorageDirectory(), "Pictures");
        camera.mkdirs();
        other.mkdirs();
        Pictures pictures = new Pictures();
        // The ids are the ones the provider matches against an item URI's last segment; the sizes
        // differ so each picture is distinct.
        pictures.add(1, picture(new File(camera, "a.png"), 800, 600));
        pictures.add(2, picture(new File(camera, "b.png"), 400, 400));
        pictures.add(3, picture(new File(other, "c.png"), 300, 500));
        // media is the media store's authority, so the app's media store queries reach Pictures.
        ShadowContentResolver.registerProviderInternal("media", pictures);
        // Granting the permission here lets the picture page open without the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File picture(File file, int w, int h) throws IOException {
        // Writes a blank RGB PNG of the given size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The device's picture store (MediaStore images): id, display name and path of each picture. */
    private static class Pictures extends ContentProvider {
        /**
         * Rows are returned in the order they were added.
         */
        private final List<Object[]> rows = new ArrayList<>();

        void add(long id, File file) {
            // The values follow the cursor's column order: _id, _display_name, _data.
            rows.add(new Object[]{id, file.getName(), file.getPath()});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and sort order are ignored; every query gets these three
            // columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "_data"});
            for (Object[] row : rows) {
                // A collection URI ends in media and returns every row; an item URI ends in the id
                // and returns only the row with that id.
                if ("media".equals(uri.getLastPathSegment()) || String.valueOf(row[0]).equals(uri.getLastPathSegment())) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is a PNG, so one type answers for all URIs.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Activity host() {
        // A plain activity built through setup; the tests use it only to record the intents that
        // IntentUtils starts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // one, and the assertion fails if none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component; the unchecked cast means a wrong
            // declared type fails only at the caller's assignment.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup creates, starts, resumes and shows the activity, so its views are laid out
            // before the call returns.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Ten steps of 100 ms advance one second in total, running delayed posts in order along
        // the way.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(Activity activity, int id) {
        // The id must belong to a TextView or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        // Only visible text counts, because texts skips hidden views.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Texts of the pager page the user sees. */
    private static List<String> page(FragmentActivity activity) {
        // The first fragment that is user-visible and has a view is taken as the shown page; with
        // none, the result is an empty list.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return texts(f.getView());
        }
        return new ArrayList<>();
    }

    private static boolean before(List<String> texts, String first, String then) {
        // indexOf finds first occurrences, so for repeated texts the order is judged by where each
        // text first appears.
        return texts.contains(first) && texts.contains(then) && texts.indexOf(first) < texts.indexOf(then);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Invisible and gone views are skipped with all their children, which keeps hidden tabs
        // and rows out of the result.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the result follows the layout's top-to-bottom order
            // as used by before().
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /** The follow button's text on the list row of that nick. */
    private static String rowButton(MyFansListActivity list, String nick) {
        // Only rows currently laid out are searched; a row scrolled off screen is reported as
        // missing.
        RecyclerView rows = list.findViewById(R.id.rc_newfans);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (nick.equals(((TextView) row.findViewById(R.id.tv_fans_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_attention)).getText().toString();
            }
        }
        throw new AssertionError("no row " + nick);
    }

    /** Taps the view that shows the text (or its nearest clickable parent). */
    private static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Idles the main looper, so work the click posted has run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Returns the first visible TextView whose whole text matches, searched depth-first; there
        // is no partial matching.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        // The latest popup is read from the application, so it may belong to any activity opened
        // so far.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A toast with a custom TextView view is read from that view; otherwise Robolectric's
        // recorded toast text is used.
        if (t != null && t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }
}
