/*
 * Lazily created singleton that starts and stops MessageCenterService and holds a flag recording
 * whether new messages exist. stopService also drops the instance, so the next getInstance builds
 * a fresh one. The flag is static and survives that reset.
 */
package com.netease.prpr.service.loopmessageservice;

import android.content.Context;
import android.content.Intent;

public class MessageGetNumberLoop {
    private static MessageGetNumberLoop instance = null;
    private static boolean hasNewMessage = false;

    public static MessageGetNumberLoop getInstance(){
        if(instance == null){
            instance = new MessageGetNumberLoop();
        }
        return instance;
    }

    public void startService(Context context){
        Intent serviceIntent = new Intent(context, MessageCenterService.class);
        context.startService(serviceIntent);
    }

    public void stopService(Context context){
        Intent serviceIntent = new Intent(context, MessageCenterService.class);
        context.stopService(serviceIntent);
        instance = null;
    }

    public static boolean hasNewMessage(){
        return hasNewMessage;
    }

    public static void setHasNewMessage(boolean hasNew){
        hasNewMessage = hasNew;
    }
}
