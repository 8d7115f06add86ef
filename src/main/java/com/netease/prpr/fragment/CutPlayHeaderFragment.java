/*
 * The header bar of the cut playback screen: back closes the hosting activity. Tapping "more"
 * sends a logged-out user to login; a logged-in user gets a popup whose click opens the report
 * screen for videoId with type 3.
 */
package com.netease.prpr.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.lanvevio.uicommon.view.PrPopupWindow;
import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;

public class CutPlayHeaderFragment extends CacheFragment implements View.OnClickListener {

    public View rootView;
    public RelativeLayout rl_back, rl_more;

    PrPopupWindow prPopupWindow;

    /**
     * Read only when the popup's report item is clicked, so it must be set by then.
     */
    public long videoId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cut_play_header;
    }

    @Override
    protected void initWindow(View view) {
        rootView = view;
        rl_back = (RelativeLayout) rootView.findViewById(R.id.rl_back);
        rl_more = (RelativeLayout) rootView.findViewById(R.id.rl_more);
    }

    @Override
    protected void preInitView() {

    }

    @Override
    protected void initView(View view) {
        rl_back.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        prPopupWindow = new PrPopupWindow(getContext());
    }

    @Override
    protected void afterInitView() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.rl_more) {
            if (!LoginManager.getInstance().hasLogin()) {
                IntentUtils.startLogin(getContext());
            } else {
                //点击更多按钮跳出的弹框
                prPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {   //点击“举报”按钮跳转到举报页面
                        IntentUtils.startInformActivity(getActivity(), 3, videoId);
                    }
                });
                prPopupWindow.showAsDropDown(rl_more);
            }
        }
    }
}
