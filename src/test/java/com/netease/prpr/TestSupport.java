/*
 * Helpers the tests share. startServer starts the BackendServer. login signs a user in through
 * CommonHttpManager and stores the answer in ObjectCacheManager. pull triggers a
 * SwipeRefreshLayout's refresh. Because answers come back as main-looper callbacks, await and
 * waitUntil run that looper in short rounds until a reference is set or a condition holds, and
 * fail the test after ten seconds. Parse links the two sides by writing each parsed answer into an
 * AtomicReference.
 */
package com.netease.prpr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.net.CommonHttpManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Call;

/**
 * Starts the backend stand-in before the app reads its server setting, and waits for answers that
 * arrive on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * BackendServer.startForApp throws IOException; it is rethrown unchecked so callers need no
     * throws clause.
     */
    public static BackendServer startServer() {
        try {
            return BackendServer.startForApp();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the reference is set (10 s at most). */
    public static <T> T await(final AtomicReference<T> ref) {
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Null means no answer yet. If the wait times out, waitUntil fails the test, so
                // await never returns null.
                return ref.get() != null;
            }
        });
        return ref.get();
    }

    /** Runs the main looper until the condition holds (10 s at most), e.g. until a screen shows what the server answered. */
    public static void waitUntil(BooleanSupplier condition) {
        // The limit is wall-clock time. Each round idles the main looper so posted callbacks run,
        // then sleeps 5 ms so work on other threads can post its answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // passes; otherwise the test fails with this message.
        assertTrue("not reached in time", condition.getAsBoolean());
    }

    /** Pulls a list down as the user does: the spinner shows and the screen's refresh listener runs. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            // setRefreshing alone shows the spinner without notifying, so the listener is read
            // from the private field mListener and called directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through the server with a sign-in id (a seed user's, or a new one) and stores the login as the app does. */
    public static LoginBean login(String signInId) {
        final AtomicReference<LoginBean> answer = new AtomicReference<>();
        // The answer reaches Parse, which stores it in the reference that await polls.
        CommonHttpManager.getInstance().doLogin(signInId, "sdk-token", "nick", null, new Parse<LoginBean>(answer));
        LoginBean loginBean = await(answer);
        // Stored in the cache as the app keeps a login, so later requests go out as this user.
        ObjectCacheManager.getInstance().setLoginBean(loginBean);
        return loginBean;
    }

    /** Keeps the parsed answer; an error fails the test. */
    public static class Parse<T> implements CommonHttpManager.IJsonObjectParse<T> {
        private final AtomicReference<T> answer;

        public Parse(AtomicReference<T> answer) {
            this.answer = answer;
        }

        @Override
        public void parseObject(T object) {
            answer.set(object);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A request error ends the test as an AssertionError instead of leaving the reference
            // empty until the wait times out.
            throw new AssertionError("request failed", e);
        }
    }
}
