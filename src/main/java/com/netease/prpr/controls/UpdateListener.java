/*
 * Receives update events and reload requests forwarded by UpdateWrapControl.
 */
package com.netease.prpr.controls;

import com.netease.prpr.data.bean.event.UpdateEvent;

public interface UpdateListener {

    public void updateData(UpdateEvent baseEvent);

    public void reloadData();
}
