/*
 * Hosts the feed list as a child fragment, with a login bar under it. The bar shows whenever the
 * user is not logged in, which is re-checked on each onResume. Tapping the bar starts login, and
 * its close button hides it until the next resume. Becoming visible is passed on to the feed list.
 */
package com.netease.prpr.fragment.home.v3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.fragment.CacheFragment;

public class FeedTagFragment extends CacheFragment implements View.OnClickListener {
    private static final String TAG = "FeedTagFragment";
    private RelativeLayout rl_bottom;
    private ImageButton ib_close;
    /**
     * Created along with this fragment rather than in initView, so the parent tab can set its
     * guide listener before it is attached.
     */
    public FeedTagContentFragment feedTagContentFragment = new FeedTagContentFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_tag;
    }

    @Override
    protected void initWindow(View rootView) {
        rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        ib_close = (ImageButton) rootView.findViewById(R.id.ib_close);
    }

    @Override
    protected void preInitView() {

    }

    @Override
    protected void initView(View rootView) {
        addFragment(R.id.fl_feed_tag_content, feedTagContentFragment);
        rl_bottom.setOnClickListener(this);
        ib_close.setOnClickListener(this);
    }

    /**
     * Visibility is set only when it differs from the wanted state.
     */
    private void updateBottom() {
        if (LoginManager.getInstance().hasLogin()) {
            if (rl_bottom.getVisibility() != View.GONE) {
                rl_bottom.setVisibility(View.GONE);
            }
        } else {
            if (rl_bottom.getVisibility() != View.VISIBLE) {
                rl_bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void afterInitView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        updateBottom();
    }

    @Override
    public void reloadData() {
    }

    @Override
    protected void onShowFragment() {
        feedTagContentFragment.onShowFragment();
    }

    /**
     * Adds the fragment through the child fragment manager; commit schedules the transaction
     * rather than running it at once.
     */
    protected void addFragment(int containerId, Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, fragment);
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        switch ((view.getId())) {
            case R.id.rl_bottom:
                IntentUtils.startLogin(getActivity());
                break;
            case R.id.ib_close:
                rl_bottom.setVisibility(View.GONE);
                break;
        }
    }
}
