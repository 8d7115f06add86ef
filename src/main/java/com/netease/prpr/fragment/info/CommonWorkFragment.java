/*
 * Lists a user's or a tag's works with a row of sort tags above the list. initTable adds four sort
 * choices whose numbers become orderType; tapping one stores the position and order, marks it
 * selected and calls onRefresh, which reloads through handleLoad with the new order.
 * refreshNavigationBarAttrs shows the tag row only when the data holds real items, and a
 * play-count broadcast flags the list for refresh.
 */
package com.netease.prpr.fragment.info;

import android.content.IntentFilter;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.adapter.TypeTagAdapter;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.LoginBean;
import com.netease.prpr.data.bean.SimpleBean;
import com.netease.prpr.data.bean.businessbean.UserWorkInfo;
import com.netease.prpr.data.bean.warp.NotDataBean;
import com.netease.prpr.fragment.BaseInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.view.flow.FlowLayout;
import com.netease.prpr.view.flow.TagFlowLayout;

import java.util.List;

public class CommonWorkFragment extends CommonInfoReceiverFragment {
    /**
     * Starts at 0, the number of the first sort choice, so the first load uses that order before
     * any tap.
     */
    int orderType;

    int videoType = -1;


    public CommonWorkFragment() {
        loadType = BaseInfoFragment.LoadType.Work;
        videoType = -1;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initTable();
    }


    /**
     * Kept as a field so the highlighted tag matches the current order when initTable builds a new
     * adapter.
     */
    int selectedPosition = 0;


    @Override
    protected void initTable() {
        super.initTable();

        // The number given to each SimpleBean is the value sent as orderType; here position and
        // number match, 0 to 3.
        list.add(new SimpleBean(0, getString(R.string.prpr_info_newest)));
        list.add(new SimpleBean(1, getString(R.string.prpr_info_lick_most)));
        list.add(new SimpleBean(2, getString(R.string.prpr_info_barrage_most)));
        list.add(new SimpleBean(3, getString(R.string.prpr_info_see_most)));
        final TypeTagAdapter typeTagAdapter = new TypeTagAdapter(getContext(), list);
        tagFlowLayout.setAdapter(typeTagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectedPosition = position;
                typeTagAdapter.setSelectedList(position);
                SimpleBean simpleBean = list.get(position);
                orderType = simpleBean.type;
                onRefresh();
                return true;
            }
        });


        typeTagAdapter.setSelectedList(selectedPosition);
        // Hidden until data arrives; refreshNavigationBarAttrs decides visibility from the loaded
        // rows.
        tagFlowLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean handleLoad(boolean isNext, int pageNo) {
        // type 2 loads a tag's works and also passes videoType, which stays -1 here; types 0 and 3
        // use the v3 works call for targetUserId or the cached login's id; other types send
        // nothing but still return true.
        CommonHttpManager.IJsonObjectParse<UserWorkInfo> build = build(isNext, pageNo, UserWorkInfo.class);
        switch (type) {
            case 2:
                CommonHttpManager.getInstance().loadTagWorksByType(targetUserId, videoType, orderType, pageNo, build);
                break;
            case 0:
                CommonHttpManager.getInstance().loadWorksByTypeV3(targetUserId, orderType, pageNo, build);
                break;
            case 3:
                LoginBean loginBean = ObjectCacheManager.getInstance().getLoginBean();
                if (loginBean != null)
                    CommonHttpManager.getInstance().loadWorksByTypeV3(Long.valueOf(loginBean.getUserId()), orderType, pageNo, build);
                break;
        }
        return true;
    }

    @Override
    protected void refreshNavigationBarAttrs(List<BaseBean> data) {
        // The row is hidden for null or empty data and for a list whose single row is a
        // NotDataBean placeholder; for example, one NotDataBean hides it, while one real item
        // shows it.
        if (data == null || data.size() == 0) {
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            if (data.size() == 1 && data.get(0) instanceof NotDataBean) {
                tagFlowLayout.setVisibility(View.GONE);
            } else {
                tagFlowLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void addFilterAction(IntentFilter filter) {
        filter.addAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
    }

    @Override
    protected boolean containAction(String action) {
        return Constant.ACTION_UPDATE_DATA_PLAYNUM.equals(action);
    }

}
