/*
 * Base for the info list fragments: it listens for app broadcasts and flags the list for refresh.
 * onCreate builds a filter, lets the subclass add actions through addFilterAction, and registers
 * the receiver on the host activity; onDestroy unregisters it from the same activity.
 */
package com.netease.prpr.fragment.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.prpr.fragment.BaseInfoFragment;

public class CommonInfoReceiverFragment extends BaseInfoFragment {


    private UpdateDataBroadCastReceiver receiver;

    protected IntentFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new UpdateDataBroadCastReceiver();
        filter = new IntentFilter();

        addFilterAction(filter);

        // Subclass actions are added before this call; with the base hooks the filter is empty and
        // nothing is received.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }


    protected void addFilterAction(IntentFilter filter) {

    }

    protected boolean containAction(String action) {
        return false;
    }


    class UpdateDataBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast overwrites needRefresh: true when the action is non-empty and
            // containAction accepts it, false otherwise, so a later unmatched broadcast clears an
            // earlier flag.
            needRefresh = intent != null && !TextUtils.isEmpty(intent.getAction()) && containAction(intent.getAction());
        }
    }
}
