package com.netease.prpr.service.loopmessageservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.netease.prpr.data.bean.UnReadNumBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;

import okhttp3.Call;

/**
 * Polls the unread message counts while running (started and stopped by MessageGetNumberLoop).
 * Each answer updates MessageGetNumberLoop.hasNewMessage and is broadcast as
 * ACTION_INFOM_USER_MESSAGE (something unread) or ACTION_INFOM_USER_MESSAGE_NO (nothing unread).
 */
public class MessageCenterService extends Service {

    private static final long LOOP_INTERVAL = 30 * 1000;

    private Handler handler = new Handler();

    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            loadUnReadNum();
            handler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(loopRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void loadUnReadNum() {
        CommonHttpManager.getInstance().getUnReadNum(new CommonHttpManager.IJsonObjectParse<UnReadNumBean>() {
            @Override
            public void parseObject(UnReadNumBean unReadNumBean) {
                if (unReadNumBean != null) {
                    int total = unReadNumBean.getFansNum() + unReadNumBean.getLikeNum() + unReadNumBean.getCommentNum();
                    MessageGetNumberLoop.setHasNewMessage(total > 0);
                    sendBroadcast(new Intent(total > 0 ? Constant.ACTION_INFOM_USER_MESSAGE : Constant.ACTION_INFOM_USER_MESSAGE_NO));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(loopRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
