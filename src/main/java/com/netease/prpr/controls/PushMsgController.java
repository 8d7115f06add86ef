/*
 * Receives push broadcasts, parses their JSON payload and posts a system notification for each
 * supported entry. onReceive filters by action and acknowledges messages on special topics. It
 * then turns each array element into a PushBaseMessage with Gson and pulls the target URL out of
 * its summary JSON. sendNotification builds a notification whose tap sends that URL to
 * NotificationClickReceiver, and a static counter gives each notification its own id.
 */
package com.netease.prpr.controls;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.prpr.R;
import com.netease.prpr.data.bean.businessbean.PushBaseMessage;
import com.netease.prpr.utils.PushServiceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 接收推送信息，根据消息类型显示相应的通知
 */

public class PushMsgController extends BroadcastReceiver {

    /**
     * Only broadcasts with this action are handled; the value is built from the push service
     * domain.
     */
    private static String PUSH_ACTION = PushServiceUtil.domain + "_G7";
    private static String sendNotificationAction = "send_notification";
    public static final String PUSH_DATA = "data";//广播中的data数据
    private static final String MSG_SPECIAL = "specify";
    public static final String PUSH_DATA_TOPIC = "topic";
    public static final String PUSH_DATA_MESSAGE = "message";
    public static final String PUSH_URI_LINK = "push_uri_link";

    /**
     * Static, so it keeps counting across receiver instances. It serves as both the notification
     * id and the PendingIntent request code.
     */
    private static int id = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(PUSH_ACTION)) {
            String topic = intent.getStringExtra(PUSH_DATA_TOPIC);
            String message = intent.getStringExtra(PUSH_DATA_MESSAGE);
            if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(message)) {
                //消息确认机制，用于监控消息的送达率
                if (topic.endsWith(MSG_SPECIAL)) {
                    PushServiceUtil.startServiceManager().ackMessage(context, PushServiceUtil.domain, message);
                }

                try {
                    JSONArray data = new JSONArray(message);
                    if (data == null || data.length() == 0) return;
                    // Any entry that fails a check below returns from onReceive, so the entries
                    // after it are not processed either.
                    for (int i=0; i<data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        String msg = jsonObject.toString();
                        PushBaseMessage pushBaseMessage = new Gson().fromJson(msg, PushBaseMessage.class);

                        // 只处理类型 4 和 1 的消息
                        if (pushBaseMessage == null || pushBaseMessage.getMessage() == null
                                || pushBaseMessage.getType() != 4 && pushBaseMessage.getType() != 1) return;

                        // The check above groups as the null checks OR (type != 4 AND type != 1).
                        // So a type 4 or type 1 entry with a message passes, while a type 2 entry
                        // ends processing.
                        PushBaseMessage.PushMessage pushMessage = pushBaseMessage.getMessage();
                        if (pushMessage == null || TextUtils.isEmpty(pushMessage.getSummary())) return;

                        JSONObject summary = new JSONObject(pushMessage.getSummary());
                        // getString throws JSONException when the summary has no url key. That is
                        // caught below and likewise ends the loop.
                        if (summary == null || TextUtils.isEmpty(summary.getString("url"))) return;
                        String url = summary.getString("url");
                        sendNotification(context, pushMessage.getTitle(), pushMessage.getAlert(), url, pushBaseMessage.getTimestamp());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void sendNotification(Context context, String title, String description, String data, long timeStamp) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra(PUSH_DATA, data);
        intent.setAction(sendNotificationAction);
        // FLAG_UPDATE_CURRENT with a request code that changes per notification keeps each tap
        // carrying its own URL, instead of reusing an earlier PendingIntent's extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n;
        if(Build.VERSION.SDK_INT<16) {
            n = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setContentIntent(pi)
                    .setWhen(timeStamp)
                    .build();
        } else {
            n = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setContentIntent(pi)
                    .setWhen(timeStamp)
                    .build();
        }
        // Defaults are OR-ed in so lights, sound and vibration all apply, and auto-cancel removes
        // the notification once it is tapped.
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        n.ledARGB = 0xffff00ff;

        //创建通知管理对象，发送通知
        nm.notify(id, n);
        // Incremented after posting, so the next notification gets a new id and does not replace
        // this one.
        id++;
    }
}
