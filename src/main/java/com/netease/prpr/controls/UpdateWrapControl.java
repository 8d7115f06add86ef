/*
 * Listens for UpdateEvent on the event bus and turns each one into either a pending reload or a
 * direct update for the host's UpdateListener. Event types in updateTypes mark the data stale, and
 * only IMMEDIATELY events reload at once. The host clears the mark by calling reloadData when it
 * is ready. init must run before addSupportType, since it resets the set to LOGIN only, and
 * release unregisters from the bus.
 */
package com.netease.prpr.controls;

import com.netease.prpr.common.EventBusManager;
import com.netease.prpr.data.bean.event.UpdateEvent;

import de.greenrobot.event.Subscribe;

import java.util.Collection;
import java.util.HashSet;

public class UpdateWrapControl {

    private static final String TAG = "UpdateWrapControl";

    volatile boolean isNeedUpdateData = false;

    UpdateListener updateListener;

    public Collection<UpdateEvent.UpdateType> updateTypes = new HashSet<>();

    public UpdateWrapControl(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public boolean isNeedUpdateData() {
        return isNeedUpdateData;
    }

    public void setNeedUpdateData(boolean needUpdateData) {
        isNeedUpdateData = needUpdateData;
    }

    public void init() {
        EventBusManager.getInstance().register(loginEventCallBack);
        updateTypes.clear();
        updateTypes.add(UpdateEvent.UpdateType.LOGIN);
    }

    public EventBusManager.EventCallBack loginEventCallBack = new EventBusManager.EventCallBack<UpdateEvent>() {
        @Override
        public void onEvent(UpdateEvent baseEvent) {

        }

        @Override
        @Subscribe
        public void onEventMainThread(UpdateEvent baseEvent) {

            // Example: a LOGIN event with any other timing only sets the flag, and the reload
            // happens at the host's next reloadData call.
            if (updateTypes.contains(baseEvent.getUpdateType())) {
                isNeedUpdateData = true;
                if (baseEvent.getUpdateTimeType() == UpdateEvent.UpdateTimeType.IMMEDIATELY){
                    reloadData();
                }
            } else {
                updateData(baseEvent);
            }
        }
    };

    public void reloadData() {
        if (isNeedUpdateData && updateListener != null) {
            updateListener.reloadData();
            // The flag is cleared after the reload, so repeated calls without a new event do
            // nothing.
            isNeedUpdateData = false;
        }

    }


    public void updateData(UpdateEvent baseEvent) {
        if (updateListener != null) {
            updateListener.updateData(baseEvent);
        }
    }

    public void release() {
        EventBusManager.getInstance().unRegister(loginEventCallBack);
    }

    public void addSupportType(UpdateEvent.UpdateType updateType) {
        updateTypes.add(updateType);
    }
}
