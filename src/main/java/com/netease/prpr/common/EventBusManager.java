/*
 * Routes register, unregister and post calls for BaseEvent subclasses through a single lazily
 * created wrapper around the default greenrobot EventBus.
 */
package com.netease.prpr.common;

import com.netease.prpr.data.bean.event.BaseEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class EventBusManager {
    private static EventBusManager instance ;
    EventBus eventBus = EventBus.getDefault();
    private EventBusManager(){

    }

    public static EventBusManager getInstance(){
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public void register(EventCallBack eventCallBack){
        eventBus.register(eventCallBack);
    }

    public void  unRegister(EventCallBack eventCallBack){
        eventBus.unregister(eventCallBack);
    }

    public void post(BaseEvent baseEvent){
        eventBus.post(baseEvent);
    }


    public interface EventCallBack<T extends BaseEvent> {

        @Subscribe
        void onEvent(T event);

        @Subscribe
        void onEventMainThread(T event);
    }
}
