/*
 * Shows one tag's works. On creation it fetches the tag info for the inherited id and puts the
 * tag's name in the title, while a CommonWorkFragment in the container lists the works. The
 * fetched TagInfo is kept in a field so the more menu's report action can read the tag id later. A
 * null result or a failed request closes the screen. Back and more clicks are handled here and
 * then passed on to the base class's onClick.
 */
package com.netease.prpr.activity.info;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.uicommon.view.PrPopupWindow;
import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.businessbean.TagInfo;
import com.netease.prpr.fragment.info.CommonWorkFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

public class NormalTagInfoActivity extends BaseInfoFragmentActivity
        implements View.OnClickListener {

    private TextView tv_title;
    private View rl_back;

    private PrPopupWindow prPopupWindow;

    protected int type;
    private CommonWorkFragment workFragment;
    private View rl_more;
    private LinearLayout ll_title_container;
    private TagInfo tagInfoBean;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_tag_normal);
    }

    @Override
    protected void initData() {
        // Without a launching intent there is no tag to show, so the activity closes without
        // running the base initData or the fetch.
        if (getIntent() == null) {
            finish();
        } else {
            // The base initData runs before the fetch, which reads the inherited id.
            super.initData();
            getTagInfo(this, id);
        }

    }

    @Override
    protected void initView() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        ll_title_container = (LinearLayout) findViewById(R.id.ll_title_container);
        ll_title_container.setBackgroundColor(getResources().getColor(R.color.color_top_tab));
        rl_more = findViewById(R.id.rl_more);
        rl_back = findViewById(R.id.rl_back);
        rl_more.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        prPopupWindow =new PrPopupWindow(this);

        setFragmentData();

    }

    /**
     * Creates the fragment only once, so repeated calls reuse the same instance; type 2 and the
     * tag id as targetUserId are set before it is attached. Each call replaces the container's
     * content and then asks the fragment to refresh.
     */
    private void setFragmentData() {
        if (workFragment == null) {
            workFragment = new CommonWorkFragment();
            workFragment.type = 2;
            workFragment.targetUserId = id;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_tag_info_container, workFragment);
        transaction.commit();
        workFragment.onRefresh();
    }


    /**
     * The activity parameter is used only for the error toast; the success path writes to this
     * activity's own fields and views.
     */
    protected void getTagInfo(Context activity, long tagId) {
        CommonHttpManager.getInstance().loadTagInfo(tagId, new CommonHttpManager.IJsonObjectParse<TagInfo>() {
            @Override
            public void parseObject(TagInfo infoBean) {
                tagInfoBean = infoBean;
                // tagInfoBean is assigned before this check, so a null result leaves it null, the
                // report listener below does nothing, and the screen closes.
                if (infoBean == null) {
                    finish();
                } else {
                    // The name is filled into the prpr_tag_name format string, so the title's
                    // surrounding text comes from resources.
                    tv_title.setText(String.format(getString(R.string.prpr_tag_name),tagInfoBean.getTag().getName()));

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                NormalTagInfoActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_more:
                // Logged-out users go to login and the method returns early, so super.onClick is
                // skipped for this click.
                if (!LoginManager.getInstance().hasLogin()) {
                    IntentUtils.startLogin(this);
                    return;
                } else {
                    // The listener is set anew on each open. It ignores taps until the tag info
                    // has loaded, and passes 5 and the tag id to the report screen.
                    prPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(tagInfoBean != null){
                                IntentUtils.startInformActivity(NormalTagInfoActivity.this,5,tagInfoBean.getTag().getTagId());
                            }
                        }
                    });
                    prPopupWindow.showAsDropDown(rl_more);
                }

                break;
            default:
                break;
        }
        // Every click except a logged-out more tap also reaches the base class handler, including
        // back after finish.
        super.onClick(v);
    }


}
