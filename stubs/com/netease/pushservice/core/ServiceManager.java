// Stand-in for the push SDK's ServiceManager: no push server is reached here. register/bindAccount/cancelBind
// answer their handler with success on the main thread; startService reports SERVICE_CONNECT once to the kept
// handlers; ackMessage records the message; deliverMessage hands a message to the app as the push broadcast
// (action domain + "_G7", extras "topic" and "message") once a domain is registered.
package com.netease.pushservice.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceManager {

    private static ServiceManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<EventType> mHandlerTypes = new ArrayList<>();
    private final List<EventHandler> mHandlers = new ArrayList<>();
    private final List<String> mAckedMessages = new ArrayList<>();
    private boolean mStarted;
    private String mDomain;
    private String mAccount;

    public static synchronized ServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceManager();
        }
        return sInstance;
    }

    public void init(String host, int port, Context context) {
        // no push server is connected to in the stand-in
    }

    /**
     * Only handlers added before the first call get SERVICE_CONNECT; this stub never sends
     * SERVICE_DISCONNECT, which the push SDK sends when its link drops.
     */
    public synchronized void startService(Context context) {
        if (!mStarted) {
            mStarted = true;
            dispatch(EventType.SERVICE_CONNECT);
        }
    }

    /**
     * All arguments but domain are ignored and success is always answered, so registration never
     * fails in this stub.
     */
    public synchronized void register(Context context, String domain, String productKey, String productVersion,
                                      Map<String, String> extra, EventHandler handler) {
        mDomain = domain;
        answer(handler, EventType.REGISTER);
    }

    /**
     * signature, nonce, expireTime and replace are ignored, so any account binds with success
     * here.
     */
    public synchronized void bindAccount(Context context, String account, String domain, String productKey,
                                         String productVersion, String signature, String nonce, String expireTime,
                                         boolean replace, Map<String, String> extra, EventHandler handler) {
        mAccount = account;
        answer(handler, EventType.BIND_ACCOUNT);
    }

    public synchronized void cancelBind(Context context, String domain, String account, EventHandler handler) {
        if (account != null && account.equals(mAccount)) {
            mAccount = null;
        }
        answer(handler, EventType.CANCEL_BIND);
    }

    public synchronized void addEventHandler(Context context, EventType type, EventHandler handler) {
        mHandlerTypes.add(type);
        mHandlers.add(handler);
    }

    public synchronized void removeEventHandler(Context context) {
        mHandlerTypes.clear();
        mHandlers.clear();
    }

    public synchronized String getDomain() {
        return mDomain;
    }

    public synchronized void ackMessage(Context context, String domain, String message) {
        mAckedMessages.add(message);
    }

    public synchronized List<String> getAckedMessages() {
        return new ArrayList<>(mAckedMessages);
    }

    /** The account last bound and not cancelled, or null. */
    public synchronized String getBoundAccount() {
        return mAccount;
    }

    /** Sends one push message to the app as the service would; false when no domain is registered. */
    public synchronized boolean deliverMessage(Context context, String topic, String message) {
        if (mDomain == null) {
            return false;
        }
        Intent intent = new Intent(mDomain + "_G7");
        intent.setPackage(context.getPackageName());
        intent.putExtra("topic", topic);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
        return true;
    }

    private void answer(final EventHandler handler, final EventType type) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.processEvent(new Event(type, true, null));
            }
        });
    }

    private void dispatch(EventType type) {
        for (int i = 0; i < mHandlers.size(); i++) {
            if (mHandlerTypes.get(i) == type) {
                answer(mHandlers.get(i), type);
            }
        }
    }
}
