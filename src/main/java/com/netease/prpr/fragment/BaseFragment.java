/*
 * Base for fragments that take part in update notifications. Each created view gets its own
 * UpdateWrapControl, which is built and initialized in onCreateView, asked to reload on every
 * resume, and released in onDestroyView. The four abstract init methods are left for subclasses to
 * implement and call. The updateData and reloadData callbacks do nothing beyond a log line.
 */
package com.netease.prpr.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.prpr.controls.UpdateListener;
import com.netease.prpr.controls.UpdateWrapControl;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.orhanobut.logger.Logger;

public abstract class BaseFragment extends Fragment implements UpdateListener {
    private static final String TAG = "BaseFragment";

    protected UpdateWrapControl updateWrapControl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        updateWrapControl = new UpdateWrapControl(this);
        updateWrapControl.init();
        return view;
    }

    protected abstract void initWindow(View contentView);

    protected abstract void preInitView();

    @Override
    public void onResume() {
        super.onResume();
        // This relies on onCreateView having run first, since updateWrapControl is null before
        // then and again after onDestroyView.
        updateWrapControl.reloadData();
    }

    protected abstract void initView(View contentView);

    protected abstract void afterInitView();

    @Override
    public void onDestroyView() {
        updateWrapControl.release();
        // The field is cleared so the released control is not reused; the next onCreateView makes
        // a fresh one.
        updateWrapControl = null;
        super.onDestroyView();
    }

    @Override
    public void updateData(UpdateEvent event) {

    }

    @Override
    public void reloadData() {
        Logger.d("reloadData() called with: " );
    }
}
