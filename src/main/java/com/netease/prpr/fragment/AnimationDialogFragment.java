package com.netease.prpr.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.prpr.R;

/**
 * Dialog that dismisses itself delayMillis after each show, 1000 ms by default. It uses the
 * loading layout unless setContentLayoutId is called first.
 */
public class AnimationDialogFragment extends DialogFragment {

    long delayMillis =1000;

    /**
     * Subclass hook for the inflated view, run before onCreateView returns it.
     */
    public void handleView(View view) {

    }


    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 is the auto-dismiss timer; other codes are ignored. A showing
                    // gone with its activity has nothing left to dismiss, and one whose activity
                    // is stopped is dismissed without saving that in its state.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                    break;
            }
        }
    };
    private int contentViewId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A showing restored with its recreated activity (e.g. after a rotation) keeps its layout
        // and gets its own timer, as the one started in show belonged to the old instance.
        if (savedInstanceState != null) {
            contentViewId = savedInstanceState.getInt("contentViewId", -1);
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("contentViewId", contentViewId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 means no layout was set through setContentLayoutId.
        if (contentViewId == -1) {
            contentViewId = R.layout.layout_loading_dialog;
        }
        View view = inflater.inflate(contentViewId, container);
        handleView(view);
        return view;
    }

    public void setContentLayoutId(int layoutId) {
        contentViewId = layoutId;
    }

    public void setDelayMillis(long millis) {
        delayMillis = millis;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A manager whose state is saved (its activity in the background) takes no transaction;
        // this short notice is then not shown.
        if (manager.isStateSaved()) {
            return;
        }
        // A pending timer means an earlier showing is still up. Cancelling it and dismissing first
        // stops the old timer from closing the new showing.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            dismiss();
        }
        super.show(manager, tag);
        // Each show starts its own timer, so a change to delayMillis applies only from the next
        // show.
        handler.sendEmptyMessageDelayed(1, delayMillis);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
