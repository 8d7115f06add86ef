/*
 * A base fragment for paged lists: it sets up a recycler view with swipe refresh and load-more,
 * and subclasses issue the request by overriding handleLoad, which does nothing here. A refresh
 * asks for page 1, and load-more uses the page info from the last response to pick the next page
 * or to switch load-more off. A response comes back through the parser made by build(), which
 * edits the shared datas list and posts a message code to mHandler. The handler then notifies the
 * adapter and stops the refresh or load-more indicator. A network-error view takes the list's
 * place when the network check fails, or a response is null or errors, while no real items are
 * shown.
 */
package com.netease.prpr.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.prpr.R;
import com.netease.prpr.adapter.PrRcvAdapter;
import com.netease.prpr.adapter.UserInfoAdapter;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.BottomBean;
import com.netease.prpr.data.bean.PageDataBaseBean;
import com.netease.prpr.data.bean.SimpleBean;
import com.netease.prpr.data.bean.commonbean.PageInfo;
import com.netease.prpr.data.bean.warp.NotDataBean;
import com.netease.prpr.fragment.info.DataInfoFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.view.flow.TagFlowLayout;
import com.orhanobut.logger.Logger;
import com.zjutkz.powerfulrecyclerview.animator.impl.MyFadeInAnimator;
import com.zjutkz.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.zjutkz.powerfulrecyclerview.listener.OnRefreshListener;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulSimpleRecyclerView;
import com.zjutkz.powerfulrecyclerview.simple.SimpleFooterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class BaseInfoFragment extends DataInfoFragment implements OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = "InfoFragment";
    protected PrRcvAdapter<BaseBean> adapter;
    protected View view_network_error;
    protected View tv_reload;
    protected TagFlowLayout tagFlowLayout;
    /**
     * Backing list for the adapter, passed to it by reference in preInitView, so the parser and
     * handler change it in place. After an empty refresh it holds a single NotDataBean
     * placeholder.
     */
    protected List<BaseBean> datas = new ArrayList<>();
    public PowerfulSimpleRecyclerView recycler;
    /**
     * Last response page, set by the parser on every non-null response. It stays null until the
     * first one arrives, and onLoadMore then asks for page 1 as a fresh load rather than an
     * append.
     */
    private PageDataBaseBean pageDataBaseBean;
    private boolean isTag = false;
    /**
     * When set, the next onResume triggers one refresh and clears the flag.
     */
    protected boolean needRefresh;
    /**
     * Passed to loadPageDataByType on every refresh and load-more; defaults to Follow.
     */
    protected LoadType loadType = LoadType.Follow;

    public enum LoadType {
        Follow, Mad, Mix, Save, Sub, Cut, Work
    }

    protected List<SimpleBean> list = new CopyOnWriteArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initWindow(View view) {
        recycler = (PowerfulSimpleRecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tfl);
        // Pull-to-refresh starts switched off here; onShowFragment, onResume, the reload button
        // and handler message 5 all start a refresh.
        recycler.setRefreshEnable(false);
        processNetError(view);
    }

    protected void initTable() {
        list.clear();
    }

    @Override
    protected void preInitView() {
        // The adapter and this fragment share one datas instance, so notify calls on the adapter
        // reflect edits made to datas.
        adapter = new UserInfoAdapter(getContext(), datas);
    }

    @Override
    protected void initView(View view) {
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setPositionToShowBtn(10);
        recycler.prepareForDragAndSwipe(false, false);
        recycler.setScrollBarEnable(false);
        recycler.setOnRefreshListener(this);
        recycler.useSwipeRefreshLayout();
        recycler.setOnLoadMoreListener(this);
        recycler.setLoadMoreEnable(true);
        recycler.setItemAnimator(new MyFadeInAnimator());
        initRecycleFooter();
        initRecycleLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            //数据刷新
            onRefresh();
            needRefresh = false;
        }
    }

    protected void initRecycleFooter() {
        SimpleFooterView footerView = new SimpleFooterView(getActivity());
        recycler.setFooterView(footerView);
    }

    private void initRecycleHead() {
    }

    private void initRecycleLoading() {
        recycler.setNoDataViewLayout(R.layout.layout_nodata);
    }

    protected void refreshNavigationBarAttrs(List<BaseBean> data) {
    }

    @Override
    protected void afterInitView() {
        recycler.setAdapter(adapter);
    }


    @Override
    protected void onShowFragment() {
        super.onShowFragment();
        onRefresh();
    }

    @Override
    protected void onHideFragment() {
        super.onHideFragment();
    }

    /**
     * Worked example: the last response says pageNo 2 of pageCount 3, so page 3 is requested as an
     * append. At pageNo 3 of 3, pageNo becomes -1 and message 2 switches load-more off.
     */
    @Override
    public void onLoadMore() {
        int pageNo;
        if (pageDataBaseBean == null) {
            pageNo = 1;
            loadPageDataByType(loadType, false, pageNo);
        } else {
            PageInfo pageInfo = pageDataBaseBean.getPageInfo();
            pageNo = pageInfo.getPageNo();
            if (pageNo >= pageInfo.getPageCount()) {
                pageNo = -1;
            } else {
                pageNo += 1;
            }
            if (pageNo < 0) {
                mHandler.sendEmptyMessage(2);
            } else {
                loadPageDataByType(loadType, true, pageNo);
            }
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void processNetError(View view) {
        view_network_error = view.findViewById(R.id.rootView);
        // Pushes the error view's content 60dp down, converted to pixels for the current screen
        // density.
        view_network_error.setPadding(0, CommonUtil.dip2px(getActivity(), 60), 0, 0);
        tv_reload = view.findViewById(R.id.tv_reload);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * The request is sent whatever the network check returns; the result only decides whether the
     * list or the error view is shown.
     */
    protected void refresh() {
        boolean netStatus = CommonUtil.checkNetWorkStatusAndTip();
        loadPageDataByType(loadType, false, 1);
        setRecyclerVisible(netStatus);
    }

    protected void setRecyclerVisible(boolean showRecyclerView) {

        if (recycler == null || view_network_error == null) return;
        if (showRecyclerView) {
            recycler.setVisibility(View.VISIBLE);
            view_network_error.setVisibility(View.GONE);
        } else {
            // On failure the error view is shown only after 200 ms, and only if datas is empty or
            // holds just the placeholder, so content that is already loaded stays visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (datas == null || datas.size() == 0 || (datas.size() == 1 && datas.get(0) instanceof NotDataBean)) {
                        recycler.setVisibility(View.GONE);
                        view_network_error.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }
    }

    /**
     * Only isNext and pageNo are forwarded to handleLoad.
     */
    public void loadPageDataByType(LoadType loadType, boolean isNext, int pageNo) {
        handleLoad(isNext, pageNo);
    }

    /**
     * Returns false and starts nothing here; a subclass overrides this to send the actual request.
     */
    public boolean handleLoad(boolean isNext, int pageNo) {
        return false;
    }

    /**
     * Message codes: 0 ends a refresh, 1 ends an append (arg1 is the count, arg2 the start index),
     * 2 means no more pages, 4 stops both indicators, and 5 starts a refresh. Every message,
     * including unknown codes, ends with refreshNavigationBarAttrs(datas).
     */
    protected Handler mHandler = new Handler() {
        // Records whether the previous refresh produced the no-data placeholder.
        boolean lastNotDate = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) { // 刷新
                if (datas.size() > 0) {
                    // Going from the placeholder back to real data restores a 4-column grid, but
                    // only when the current layout manager is a GridLayoutManager.
                    if (lastNotDate) {//从无数据到有数据
                        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
                        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                        }
                    }
                    lastNotDate = false;
                    if (!recycler.isLoadMoreEnable()) {
                        recycler.setLoadMoreEnable(true);
                    }
                } else {//没有数据
                    lastNotDate = true;
                    // The placeholder gives the adapter one row to show, and load-more is switched
                    // off so an empty list is not paged further.
                    datas.add(new NotDataBean());
                    RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
                    if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                        // A grid collapses to one column while the placeholder row is shown.
                        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    }
                    if (recycler.isLoadMoreEnable()) {
                        recycler.setLoadMoreEnable(false);
                    }
                }
                adapter.notifyDataSetChanged();
                recycler.stopRefresh();
            } else if (msg.what == 1) { // 上拉加载更多数据
                // Worked example: datas held 20 items plus a trailing BottomBean, and a 10-item
                // page was inserted at index 20, so 10 items are reported from position 20.
                adapter.notifyItemRangeInserted(msg.arg2, msg.arg1);
                recycler.stopLoadMore();
            } else if (msg.what == 2) { // 没有更多数据
                recycler.setLoadMoreEnable(false);
            } else if (msg.what == 4) { // 取消加载的状态
                recycler.stopLoadMore();
                recycler.stopRefresh();
            } else if (msg.what == 5) {
                onRefresh();
            }

            refreshNavigationBarAttrs(datas);
        }


    };

    @Override
    public void reloadData() {
        super.reloadData();
        onRefresh();
    }

    /**
     * Returns a parser with isLoading set to true. Each callback clears the flag, so the parser
     * acts on its first successful response only. isNext chooses between appending and replacing
     * datas.
     */
    protected <T extends PageDataBaseBean> CommonHttpManager.AIJsonObjectParse<T> build(final boolean isNext, final int pageNo, Class<T> clazz) {
        Logger.d("loadPageData");
        CommonHttpManager.AIJsonObjectParse<T> iJsonObjectParse = new CommonHttpManager.AIJsonObjectParse<T>() {
            @Override
            public void parseObject(T pageData) {
                if (pageData != null) {
                    if (isLoading) {
                        boolean isNextPage = false;
                        int addSize = 0;
                        if (isNext) {
                            List<BaseBean> nextPageTagList = pageData.getBaseBeanList();
                            addSize = nextPageTagList.size();
                            isNextPage = true;
                        }
                        // Stored before branching, so the next onLoadMore counts from this page.
                        pageDataBaseBean = pageData;
                        if (isNextPage) { //如果是继续加载更多
                            // A trailing BottomBean stays last, because new items are inserted
                            // just before it.
                            BaseBean baseBean = datas.get(datas.size() - 1);
                            int size = datas.size();
                            if (baseBean instanceof BottomBean) {
                                size -= 1;
                            }
                            if (size < 0) size = 0;
                            datas.addAll(size, pageData.getBaseBeanList());
                            mHandler.sendMessage(mHandler.obtainMessage(1, addSize, size));
                        } else { //首次加载
                            datas.clear();
                            // onRefreshResetData lets a subclass supply the whole first-page list;
                            // when it returns null, the response's own list is used.
                            List<BaseBean> headBeans = onRefreshResetData(pageDataBaseBean);
                            List<BaseBean> baseBeanList = pageData.getBaseBeanList();
                            if (headBeans == null) {
                                headBeans = baseBeanList;
                            }
                            if (headBeans != null) {
                                datas.addAll(headBeans);
                            }
                            mHandler.sendEmptyMessage(0);
                        }
                        isLoading = false;
                    }
                } else {
                    // A null response leaves datas unchanged and shows the error view if nothing
                    // real is listed.
                    setRecyclerVisible(false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The indicators stop 100 ms later through message 4.
                mHandler.sendEmptyMessageDelayed(4, 100);
                isLoading = false;
                setRecyclerVisible(false);
            }
        };
        iJsonObjectParse.isLoading = true;
        return iJsonObjectParse;
    }

    /**
     * The base version returns null, so a refresh shows the response list unchanged.
     */
    protected List<BaseBean> onRefreshResetData(PageDataBaseBean pageDataBaseBean) {
        return null;
    }

}
