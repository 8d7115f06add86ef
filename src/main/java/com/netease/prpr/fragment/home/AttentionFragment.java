/*
 * Shows the logged-in user's follow feed in a pull-to-refresh list with load-more paging. Each
 * load from CommonHttpManager.loadFollow stores a FollowBean in ObjectCacheManager. mHandler then
 * reads that cached bean back and hands its list to FollowAdapter, so the cache is the state the
 * network callback and the UI share. Refresh, load more, showing the fragment and the update
 * broadcasts all pass through a login check, with this fragment as the not-logged-in callback. The
 * receiver registered in onCreate is unregistered in onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.home.FollowAdapter;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.FollowBean;
import com.netease.prpr.data.bean.FollowItemBean;
import com.netease.prpr.data.bean.PageInfoBean;
import com.netease.prpr.fragment.CacheFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.zjutkz.powerfulrecyclerview.animator.impl.ZoomInAnimator;
import com.zjutkz.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.zjutkz.powerfulrecyclerview.listener.OnRefreshListener;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.zjutkz.powerfulrecyclerview.simple.SimpleFooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AttentionFragment extends CacheFragment implements OnRefreshListener, OnLoadMoreListener,
        LoginManager.OnNotLoginCallBack {

    private PowerfulRecyclerView recycler;
    private FollowAdapter adapter;
    /**
     * Starts as an empty list so the adapter has data before any load. Messages 0 and 1 later
     * point it at the cached bean's list.
     */
    private List<FollowItemBean> datas = new ArrayList<>();
    private UpdateDataBroadCastReceiver receiver;

    /**
     * Listens for the five play, like, unlike, collect and uncollect update actions; each one
     * triggers a page-1 reload through the receiver. Registration is on the host activity,
     * matching onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new UpdateDataBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_UPDATE_DATA_PLAYNUM);
        filter.addAction(Constant.ACTION_UPDATE_DATA_LIKENUM);
        filter.addAction(Constant.ACTION_UPDATE_DATA_UNLIKENUM);
        filter.addAction(Constant.ACTION_UPDATE_DATA_COLLOCTION);
        filter.addAction(Constant.ACTION_UPDATE_DATA_UNCOLLOCTION);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void initWindow(View rootView) {
        recycler = (PowerfulRecyclerView) rootView.findViewById(R.id.ptr_container);
    }

    /**
     * The adapter is created here around the empty datas list, so it exists before initView
     * attaches it to the recycler.
     */
    @Override
    protected void preInitView() {
        adapter = new FollowAdapter(getContext(), datas);
    }

    @Override
    protected void initView(View rootView) {
        initRecycleHead();
        initRecycleFooter();
        initRecycleLoading();

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));//设置布局管理器
        recycler.setPositionToShowBtn(10);//设置返回顶部按钮出现的查看区间
        recycler.prepareForDragAndSwipe(false, false);//设置长按拖动和侧滑开关，参数依次是长按拖动开关和侧滑开关
        recycler.setScrollBarEnable(false);
        recycler.setOnRefreshListener(this);//设置下拉刷新监听回调
        recycler.setOnLoadMoreListener(this);//设置上拉加载更多监听回调
        recycler.setItemAnimator(new ZoomInAnimator());
    }

    /**
     * The no-data slot first holds the loading layout, so showNoDataView in afterInitView shows
     * loading until data arrives. handNotLogin later replaces this layout with the login prompt.
     */
    private void initRecycleLoading() {
        recycler.setNoDataViewLayout(R.layout.loading);
    }

    /**
     * When logged in, a non-empty cached feed is shown at once through message 0; a missing or
     * empty cache shows the loading view instead. In both cases autoRefresh then starts a fresh
     * load. When not logged in, nothing is loaded here.
     */
    @Override
    protected void afterInitView() {
        if (LoginManager.getInstance().checkLogin(this)) {
            FollowBean followBean = ObjectCacheManager.getInstance().getFollowBean();
            if (followBean != null) {
                if (followBean.getDataList().size() <= 0) {
                    recycler.showNoDataView();
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                recycler.showNoDataView();
            }
            recycler.autoRefresh();
        }
    }

    private void initRecycleFooter() {
        SimpleFooterView footerView = new SimpleFooterView(getActivity());
        footerView.setOnLoadMoreText(getString(R.string.load_more));
        footerView.setOnShowText(getString(R.string.no_more));
        recycler.setFooterView(footerView);
    }

    private void initRecycleHead() {
    }

    /**
     * The next page number comes from the cached page info. For example, pageNo 2 of pageCount 5
     * requests page 3 and appends it, while pageNo 5 of 5 yields -1 and message 2 disables load
     * more. With no cache, page 1 is loaded as a full replacement (isNext false).
     */
    @Override
    public void onLoadMore() {
        if (LoginManager.getInstance().checkLogin(this)) {

            int pageNo = 1;
            FollowBean followBean = ObjectCacheManager.getInstance().getFollowBean();

            if (followBean == null) {
                loadPageData(false, pageNo);
            } else {
                PageInfoBean pageInfo = followBean.getPageInfo();
                int prePageNo = pageInfo.getPageNo();

                if (prePageNo >= pageInfo.getPageCount()) {
                    pageNo = -1;
                } else
                    pageNo = prePageNo + 1;

                if (pageNo < 0) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    loadPageData(true, pageNo);
                }
            }
        }
    }

    /**
     * isNext chooses between appending to the cached list and replacing it. The UI is never
     * touched in the callback itself; results are posted to mHandler, which applies them on its
     * looper.
     */
    private void loadPageData(final boolean isNext, int pageNo) {

        Logger.d("loadPageData");

        final ObjectCacheManager objectCacheManager = ObjectCacheManager.getInstance();

        CommonHttpManager.getInstance().loadFollow(pageNo, new CommonHttpManager.IJsonObjectParse<FollowBean>() {
            @Override
            public void parseObject(FollowBean followBean) {
                Logger.d(followBean);
                int addSize = 0;
                // The new page is appended to a copy of the cached list, and the combined list is
                // stored in the new bean. Its page info then tracks the last page fetched while its
                // list holds every page. The adapter keeps the old list until message 1 swaps it,
                // and addSize feeds the insert notification.
                if (isNext) {
                    List<FollowItemBean> dataList = new ArrayList<>(objectCacheManager.getFollowBean().getDataList());
                    List<FollowItemBean> nextPageTagList = followBean.getDataList();
                    dataList.addAll(nextPageTagList);
                    followBean.setDataList(dataList);
                    addSize = nextPageTagList.size();
                }
                objectCacheManager.setFollowBean(followBean);

                if (isNext) {
                    mHandler.sendMessage(mHandler.obtainMessage(1, addSize, 0));
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (getContext() != null) {
                    ToastUtil.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Message 4 stops the refresh and load-more indicators, after 100 ms. The shown
                // list is left unchanged on failure.
                mHandler.sendEmptyMessageDelayed(4, 100);
            }
        });
    }

    /**
     * Pull-to-refresh always reloads page 1 and replaces the whole list. Message 0 then re-enables
     * load more if a previous last page disabled it.
     */
    @Override
    public void onRefresh() {
        if (LoginManager.getInstance().checkLogin(this)) {
            loadPageData(false, 1);
        }
    }

    /**
     * Each time the fragment is shown to a logged-in user, the feed is refreshed again.
     */
    @Override
    protected void onShowFragment() {
        super.onShowFragment();
        if (LoginManager.getInstance().checkLogin(this)) {
            recycler.autoRefresh();
        }
    }

    /**
     * Message codes: 0 replaces the whole list, 1 appends arg1 items, 2 means no further pages, 4
     * stops refreshing and loading more. Because it is created in a field initializer, it binds to
     * the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ObjectCacheManager objectCacheManager = ObjectCacheManager.getInstance();
            // A full replacement: an empty list shows the no-data view with the no_data text. Load
            // more is turned back on because message 2 may have switched it off at the last page.
            if (msg.what == 0) {

                datas = objectCacheManager.getFollowBean().getDataList();
                if (datas.size() > 0) {
                    recycler.hideSpecialInfoView();
                } else {
                    recycler.showNoDataView();
                    ViewStub noDataView = recycler.getNoDataView();
                    if (noDataView != null) {
                        TextView textView = (TextView) recycler.findViewById(R.id.tv_no_data);
                        textView.setText(getResources().getString(R.string.no_data));
                    }
                }
                adapter.setData(datas);
                adapter.notifyDataSetChanged();
                recycler.stopRefresh();
                if (!recycler.isLoadMoreEnable()) {
                    recycler.setLoadMoreEnable(true);
                }
            } else if (msg.what == 1) {
                // The count is read before the data swap, so the inserted range starts where the
                // old items ended. For example, a count of 10 with arg1 5 inserts at positions 10
                // to 14.
                int itemCount = adapter.getItemCount();
                datas = objectCacheManager.getFollowBean().getDataList();
                adapter.setData(datas);
                adapter.notifyItemRangeInserted(itemCount, msg.arg1);

                recycler.stopLoadMore();
            } else if (msg.what == 2) {
                recycler.setLoadMoreEnable(false);
            } else if (msg.what == 4) {
                recycler.stopLoadMore();
                recycler.stopRefresh();
            }
        }
    };

    /**
     * Runs when a login check fails. It swaps the no-data layout for a login prompt whose click
     * opens the login screen, then shows that prompt.
     */
    @Override
    public void handNotLogin() {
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

    /**
     * Unregisters the receiver that onCreate registered on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }


    /**
     * Each of the five registered actions reloads page 1 through onRefresh, which itself does
     * nothing unless the user is logged in. Any other action is ignored.
     */
    class UpdateDataBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_PLAYNUM)) {
                onRefresh();
            } else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_LIKENUM)) {
                onRefresh();
            } else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_UNLIKENUM)) {
                onRefresh();
            } else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_COLLOCTION)) {
                onRefresh();
            } else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_UNCOLLOCTION)) {
                onRefresh();
            }
        }
    }
}
