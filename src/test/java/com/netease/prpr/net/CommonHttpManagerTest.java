/*
 * Drives CommonHttpManager's request methods against a server started once for the whole class,
 * and checks what comes back through their callbacks. Each call gets a TestSupport.Parse wrapping
 * an AtomicReference, and TestSupport.await returns what was put there, so the assertions run on
 * the delivered bean. Calls that need a signed-in user come after TestSupport.login. The server is
 * shared, so state one test writes stays for the tests after it.
 */
package com.netease.prpr.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.prpr.TestSupport;
import com.netease.prpr.data.bean.BannerHomeBean;
import com.netease.prpr.data.bean.CommonBean;
import com.netease.prpr.data.bean.FansFollowBean;
import com.netease.prpr.data.bean.FansFollowInfoBean;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.businessbean.UserWorkInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class CommonHttpManagerTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void envelopeDataBecomesTheBean() {
        AtomicReference<BannerHomeBean> banner = new AtomicReference<>();
        CommonHttpManager.getInstance().getBannerData(new TestSupport.Parse<>(banner));
        assertEquals(2, TestSupport.await(banner).getDataList().size());
    }

    @Test
    public void requestsOfOneBeanClassToTwoAddressesBothAnswer() {
        AtomicReference<UserWorkInfo> works = new AtomicReference<>();
        AtomicReference<UserWorkInfo> saved = new AtomicReference<>();
        // Both calls start before either is awaited, so the two requests, which parse into the
        // same bean class, are in flight at once; the test passes only if each reference gets
        // filled.
        CommonHttpManager.getInstance().loadWorksByTypeV3(10001, 0, 1, new TestSupport.Parse<>(works));
        CommonHttpManager.getInstance().loadCollectVideoV3(10001, 1, new TestSupport.Parse<>(saved));
        TestSupport.await(works);
        TestSupport.await(saved);
    }

    @Test
    public void subscribeFromTheCurrentStateSaysWhatItDid() {
        TestSupport.login("WEIXIN-http-subscribe");
        AtomicReference<CommonBean> on = new AtomicReference<>();
        // The boolean is the state the call starts from: false here asks to subscribe, and true in
        // the second call asks to unsubscribe, and each answer carries its own message.
        CommonHttpManager.getInstance().doSubscribeV3(101, false, new TestSupport.Parse<>(on));
        assertEquals("订阅成功", TestSupport.await(on).getMsg());
        AtomicReference<CommonBean> off = new AtomicReference<>();
        CommonHttpManager.getInstance().doSubscribeV3(101, true, new TestSupport.Parse<>(off));
        assertEquals("已取消订阅", TestSupport.await(off).getMsg());
    }

    @Test
    public void failingAnswerReachesOnError() {
        final AtomicReference<Exception> error = new AtomicReference<>();
        // No route answers this path, so parseObject throws AssertionError if a failing answer is
        // parsed as data; only onError may fill the reference.
        CommonHttpManager.getInstance().commonUrlHandMethod(CommonHttpManager.Method.GET, CommonHttpManager.Host + "no/such/path",
                new HashMap<String, String>(), BannerHomeBean.class, new CommonHttpManager.IJsonObjectParse<BannerHomeBean>() {
                    @Override
                    public void parseObject(BannerHomeBean object) {
                        throw new AssertionError("a 404 must not parse");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        error.set(e);
                    }
                });
        assertEquals("请求失败", TestSupport.await(error).getMessage());
    }

    @Test
    public void signedPutReachesTheServerAfterLogin() {
        LoginBean login = TestSupport.login("WEIXIN-seed-10004");
        AtomicReference<OperationBean> follow = new AtomicReference<>();
        CommonHttpManager.getInstance().doFollow(10002, new TestSupport.Parse<>(follow));
        assertEquals(1, TestSupport.await(follow).getStatus());

        AtomicReference<FansFollowBean> fans = new AtomicReference<>();
        // The fans of the followed user are read only after the follow has answered, so the
        // signed-in user's id must be among them; the loop ORs the matches together.
        CommonHttpManager.getInstance().getFansListData(10002, 1, new TestSupport.Parse<>(fans));
        boolean listed = false;
        for (FansFollowInfoBean fan : TestSupport.await(fans).getDataList()) {
            listed |= fan.getUserId().equals(login.getUserId());
        }
        assertTrue(listed);
    }
}
