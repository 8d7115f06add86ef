/*
 * Shows the user's subscribed tags page by page, but only after LoginManager.checkLogin passes,
 * with this fragment as the not-logged-in callback. A refresh loads page 1 and replaces the list;
 * load-more requests the page after the one recorded in pageInfo and appends it. Network callbacks
 * change datas and then post a message whose `what` tells mHandler how to update the adapter and
 * the refresh and footer indicators. A broadcast receiver registered in onCreate and unregistered
 * in onDestroy refreshes the list whenever a subscribe or unsubscribe action is broadcast.
 */
package com.netease.prpr.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;

import com.netease.prpr.R;
import com.netease.prpr.adapter.home.SubscriptionAdapter;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.HeaderBean;
import com.netease.prpr.data.bean.PageInfoBean;
import com.netease.prpr.data.bean.SubRecommendBean;
import com.netease.prpr.data.bean.SubscriptionBean;
import com.netease.prpr.data.bean.TagBean;
import com.netease.prpr.data.bean.businessbean.HomeSubscription;
import com.netease.prpr.fragment.CacheFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.orhanobut.logger.Logger;
import com.zjutkz.powerfulrecyclerview.animator.impl.ZoomInAnimator;
import com.zjutkz.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.zjutkz.powerfulrecyclerview.listener.OnRefreshListener;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.zjutkz.powerfulrecyclerview.simple.SimpleFooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SubscriptionFragment extends CacheFragment
        implements OnRefreshListener, OnLoadMoreListener, OnPageSelectedListener, LoginManager.OnNotLoginCallBack {

    private PowerfulRecyclerView recycler;
    private SubscriptionAdapter adapter;

    private List<BaseBean> datas = new ArrayList<>();
    /**
     * Replaced by every successful response, so after a refresh it points back at page 1.
     */
    private PageInfoBean pageInfo = null;//服务器分页信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered against the activity here and unregistered in onDestroy, so the two calls
        // must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        receiver = new SubscribeBroadFond();
        intentFilter.addAction(Constant.ACTION_UPDATE_DATA_SUBSCRIBE);
        intentFilter.addAction(Constant.ACTION_UPDATE_DATA_UNSUBSCRIBE);
        getActivity().registerReceiver(receiver, intentFilter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription;
    }

    @Override
    protected void initWindow(View view) {
        recycler = (PowerfulRecyclerView) view.findViewById(R.id.ptr_container);
    }

    @Override
    public void onResume() {
        Logger.d("onResume() called with: ");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.d("onPause() called with: ");
        super.onPause();
    }


    @Override
    protected void preInitView() {
        adapter = new SubscriptionAdapter(getContext(), datas);
    }

    @Override
    protected void initView(View view) {
        initRecycleFooter();
        initRecycleLoading();
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setPositionToShowBtn(10);
        recycler.prepareForDragAndSwipe(false, false);
        recycler.setScrollBarEnable(false);
        recycler.setOnRefreshListener(this);
        recycler.setOnLoadMoreListener(this);
        recycler.setItemAnimator(new ZoomInAnimator());
        recycler.setOnShowTopListener(new PowerfulRecyclerView.OnShowTopListener() {
            @Override
            public void showTop(boolean b) {

            }
        });
        // Load-more stays off until the first refresh completes; mHandler turns it on when it
        // handles message 0.
        recycler.setLoadMoreEnable(false);

    }


    private void initRecycleLoading() {
        recycler.setNoDataViewLayout(R.layout.loading);
    }

    @Override
    protected void afterInitView() {
        // When the check fails, nothing is loaded here and the loading view is not shown.
        if (LoginManager.getInstance().checkLogin(this)) {
            recycler.showNoDataView();
            recycler.autoRefresh();

        }
    }

    private void initRecycleFooter() {
        SimpleFooterView footerView = new SimpleFooterView(getActivity());
        footerView.setOnLoadMoreText(getString(R.string.load_more));
        footerView.setOnShowText(getString(R.string.no_more));
        recycler.setFooterView(footerView);
    }

    @Override
    public void onLoadMore() {

        if (LoginManager.getInstance().checkLogin(this)) {

            // With no page info yet, load-more acts like a refresh and replaces the list with page
            // 1.
            int pageNo = 1;
            if (pageInfo == null) {
                //第一页
                loadPageData(false, pageNo);
            } else {
                int prePageNo = pageInfo.getPageNo();
                // For example, pageNo 2 of pageCount 3 gives page 3, and pageNo 3 of 3 gives -1,
                // which sends message 2 and disables load-more.
                pageNo = prePageNo >= pageInfo.getPageCount() ? -1 : prePageNo + 1;
                if (pageNo < 0) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                //加载
                loadPageData(true, pageNo);
            }
        }

    }

    private void loadPageData(boolean isNext, int pageNo) {
        Logger.d("loadPageData");
        CommonHttpManager.getInstance().loadSubscription(pageNo, new CommonHttpManager.IJsonObjectParse<SubscriptionBean>() {
            @Override
            public void parseObject(SubscriptionBean subscriptionBean) {
                Logger.d(subscriptionBean);
                // Stored before the page is handled, so the next load-more computes its page from
                // this response.
                pageInfo = subscriptionBean.getPageInfo();

                // isNext picks between replacing the list (refresh) and appending to it
                // (load-more).
                if (isNext) {
                    handNextPage(subscriptionBean);
                } else {
                    handCurrentPage(subscriptionBean);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the refresh and load-more indicators are stopped; the list and
                // pageInfo stay as they were.
                mHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 组装当前页数据，订阅较少时追加推荐数据
     *
     * @param subscriptionBean
     */
    private void handCurrentPage(SubscriptionBean subscriptionBean) {
        // A refresh discards all rows, including recommendations from an earlier page 1.
        datas.clear();
        List<TagBean> nextPageTagList = subscriptionBean.getDataList();

        datas.addAll(nextPageTagList);

        int size = subscriptionBean.getDataList().size();
        // An empty subscription list gets a SubHeadBean row in place of subscribed tags.
        if (size <= 0) {
            HomeSubscription.SubHeadBean subHeadBean =  new HomeSubscription.SubHeadBean();
            datas.add(subHeadBean);
        }

        // For example, 2 subscriptions give those 2 rows plus a recommendation header (type 8) and
        // the recommended tags (type 6); 5 subscriptions give only the 5 rows.
        boolean isLoadReccomend = size <= 3 ? true : false;
        if (isLoadReccomend) {
            SubRecommendBean subRecommendBean = subscriptionBean.getSubRecommendBean();
            Logger.d(subRecommendBean);
            List<TagBean> homeTagInfos = subRecommendBean.getHomeTagInfos();
            //再次做安全检查
            if (homeTagInfos != null) {
                HeaderBean headerBean = new HeaderBean(R.drawable.icon_tag, getResources().getString(R.string.tag_recomment));
                // 订阅推荐标题类型
                headerBean.getAdapterInfo().setRcvDataType(8);
                datas.add(headerBean);
                for (int i = 0; i < homeTagInfos.size(); i++) {
                    TagBean tagBean = homeTagInfos.get(i);
                    // 标签类型
                    tagBean.getAdapterInfo().setRcvDataType(6);
                }
                datas.addAll(homeTagInfos);
            }

            // Both branches post a message with `what` 0, which mHandler handles as refresh done.
            mHandler.sendMessage(mHandler.obtainMessage(0, 0, 3));
        } else {
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * 追加下一页数据
     *
     * @param subscriptionBean
     */
    private void handNextPage(SubscriptionBean subscriptionBean) {
        List<TagBean> nextPageTagList = subscriptionBean.getDataList();

        // Appended to the same list the adapter holds; addSize goes in arg1 so mHandler can tell
        // where the new rows start.
        datas.addAll(nextPageTagList);
        int addSize = nextPageTagList.size();
        mHandler.sendMessage(mHandler.obtainMessage(1, addSize, 0));

    }

    @Override
    public void onRefresh() {
        // On success the response replaces the list; when the login check fails, nothing is
        // requested.
        if (LoginManager.getInstance().checkLogin(this)) {
            //有数据会自动刷新
            loadPageData(false, 1);
        }
    }

    @Override
    protected void onShowFragment() {
        super.onShowFragment();
        if (LoginManager.getInstance().checkLogin(this)) {
            recycler.autoRefresh();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void handNotLogin() {
        // Swaps the loading layout for a login prompt; a click on the no-data view opens the login
        // screen.
        recycler.setNoDataViewLayout(R.layout.layout_nodata_login);
        recycler.setOnNoDataListener(new PowerfulRecyclerView.OnNoDataListener() {
            @Override
            public void showNoData(ViewStub mNoDataView) {

            }

            @Override
            public void hideNoData(ViewStub mNoDataView) {

            }

            @Override
            public void onClick() {
                IntentUtils.startLogin(getContext());
            }
        });
        recycler.showNoDataView();
    }

    // 0: 刷新完成, 1: 加载更多完成, 2: 没有更多, 4: 请求失败
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ObjectCacheManager objectCacheManager = ObjectCacheManager.getInstance();
            if (msg.what == 0) {
                // An empty list leaves the special view (loading or login) in place.
                if (datas.size() > 0) {
                    recycler.hideSpecialInfoView();
                }
                adapter.setData(datas);
                adapter.notifyDataSetChanged();
                recycler.stopRefresh();
                // Enables load-more after the first successful refresh; it stays on until message
                // 2 turns it off.
                if (!recycler.isLoadMoreEnable())
                    recycler.setLoadMoreEnable(true);
            } else if (msg.what == 1) {
                // The adapter holds datas itself, so its count already takes in the arg1 items
                // handNextPage appended: e.g. 20 shown plus 10 new gives
                // notifyItemRangeInserted(20, 10).
                int itemCount = adapter.getItemCount() - msg.arg1;
                adapter.setData(datas);
                adapter.notifyItemRangeInserted(itemCount, msg.arg1);
                recycler.stopLoadMore();
            } else if (msg.what == 2) {
                // Sent by onLoadMore once the last page has been loaded, so the footer stops
                // asking for more.
                recycler.setLoadMoreEnable(false);
            } else if (msg.what == 4) {
                recycler.stopLoadMore();
                recycler.stopRefresh();
            }
        }
    };


    /**
     * Set in onCreate and passed to unregisterReceiver in onDestroy.
     */
    public SubscribeBroadFond receiver;

    class SubscribeBroadFond extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same full refresh, which still checks login first.
            if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_SUBSCRIBE)) {
                onRefresh();
            } else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_UNSUBSCRIBE)) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so that broadcasts stop reaching this
        // fragment once it is destroyed.
        getActivity().unregisterReceiver(receiver);
    }
}
