/*
 * Shows a paged list in a pull-to-refresh recycler view and leaves fetching to subclasses. They
 * get the PageMoreDateControl callback and report a full page, an appended page, paging info or an
 * error through it. The callback edits the shared mBaseBeanList and sends codes to mHandler, which
 * notifies the adapter and stops or toggles the refresh and load-more indicators. The first item's
 * data type (9, 400 or 401 marks a placeholder) or an empty list decides whether the page counts
 * as having data. Each time the fragment is shown, the first page is requested again.
 */
package com.netease.prpr.fragment.home.v3;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.PageMoreAdapter;
import com.netease.prpr.adapter.PrRcvAdapter;
import com.netease.prpr.adapter.item.ErrorDataAdapterItem;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.LoadingBean;
import com.netease.prpr.data.bean.commonbean.PageMore;
import com.netease.prpr.data.bean.warp.ErrorBean;
import com.netease.prpr.data.bean.warp.NotDataBean;
import com.netease.prpr.fragment.CacheFragment;
import com.netease.prpr.utils.ErrorUtils;
import com.netease.prpr.utils.ToastUtil;
import com.zjutkz.powerfulrecyclerview.animator.impl.MyFadeInAnimator;
import com.zjutkz.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.zjutkz.powerfulrecyclerview.listener.OnRefreshListener;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulSimpleRecyclerView;
import com.zjutkz.powerfulrecyclerview.simple.SimpleFooterView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMoreFragment extends CacheFragment implements OnLoadMoreListener, OnRefreshListener {
    public RelativeLayout ll_root;
    public PowerfulSimpleRecyclerView recycle_content;
    protected ImageView iv_back_top;

    //列表的总adapter
    protected PrRcvAdapter<BaseBean> mCommonRcvAdapter;

    //整个列表页面的数据对象
    protected List<BaseBean> mBaseBeanList = new ArrayList<>();

    /**
     * Latest paging info from the subclass. While it is null, onLoadMore turns load-more off
     * instead of requesting a page.
     */
    private PageMore mPageMore;

    /**
     * Created once and reused, so each no-data pass inserts the same instance at the front of the
     * list.
     */
    private NotDataBean notDataBean;

    /**
     * Callback handed to requestFirstPage and requestMorePage. Every path ends in a handler
     * message, so indicator and adapter changes are done by mHandler.
     */
    protected PageMoreDateControl pageMoreDateControl = new PageMoreDateControl() {
        @Override
        public void setPageMore(PageMore pageMore) {
            mPageMore = pageMore;
        }

        @Override
        public void setDataList(List<BaseBean> dataList) {
            // The list is emptied and refilled rather than replaced, because the adapter built in
            // preInitView holds this same list instance.
            mBaseBeanList.clear();
            mBaseBeanList.addAll(dataList);
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void addDateList(List<BaseBean> dataList){
            mBaseBeanList.addAll(dataList);
            // Size is read after appending. For example, 20 items plus 10 new ones gives arg1=10
            // and arg2=30, and the handler inserts the range starting at 30-10=20.
            int position = mBaseBeanList.size();
            mHandler.sendMessage(mHandler.obtainMessage(1,dataList.size(),position));
        }

        @Override
        public void error(boolean addErrorBean,Exception e) {
            ErrorBean errorBean = ErrorUtils.buildErrorBeanByE(getActivity(),e);
            // If no toast is shown, the error bean becomes the only item and replaces any data,
            // loading bean or placeholder.
            boolean isToast = isShowToast(addErrorBean);
            if(isToast){
                ToastUtil.makeText(getContext(),errorBean.des,Toast.LENGTH_SHORT).show();
            }else {
                mBaseBeanList.clear();
                mBaseBeanList.add(0,errorBean);
                mCommonRcvAdapter.notifyDataSetChanged();
            }
            // Sent on both branches, so a failed request always stops both spinners.
            mHandler.sendEmptyMessage(4);
        }
    };

    /**
     * 错误的情况下，判断是不是需要Taost提示的问题。
     * 判断条件是:（1）支持错误布局（2）当前列表为空，或第一项已经是占位布局...
     * 以上两个条件都符合才不toast提示。
     * @param addErrorBean 是否支持错误布局
     * @return true 表示需要toast提示
     */
    private boolean isShowToast(boolean addErrorBean) {
        // With an empty list and addErrorBean true, this stays false, so the error bean is shown.
        // A list whose first item is ordinary data gets a toast, which keeps that data visible.
        boolean isToast = false;
        if(addErrorBean){
            if(mBaseBeanList.size()>0){
                int dataType = mBaseBeanList.get(0).getDataType();
                switch (dataType){
                    //占位布局的数据类型
                    case 9:
                    case 400:
                    case 401:
                        isToast = false;
                        break;
                    default:
                        isToast = true;
                        break;
                }
            }
        }else {
            isToast = true;
        }
        return isToast;
    }

    private void initNotData() {
        if(notDataBean == null){
            notDataBean = new NotDataBean();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_more;
    }


    @Override
    protected void initWindow(View view) {
        recycle_content = (PowerfulSimpleRecyclerView) view.findViewById(R.id.recycle_content);
        ll_root = (RelativeLayout) view.findViewById(R.id.ll_root);
        // Switches off pull-to-refresh on the view before initView attaches the refresh listener
        // and swipe layout.
        recycle_content.setRefreshEnable(false);

        iv_back_top = (ImageView) view.findViewById(R.id.iv_back_top);
    }

    @Override
    protected void preInitView(){
        PageMoreAdapter pageMoreAdapter = new PageMoreAdapter(getContext(),mBaseBeanList);
        // The error item's reload action runs the same first-page request as a pull-to-refresh.
        pageMoreAdapter.setReloadListener(new ErrorDataAdapterItem.ReloadListener(){

            @Override
            public void reload() {
                onRefresh();
            }
        });
        mCommonRcvAdapter = pageMoreAdapter;
    }
    @Override
    protected void initView(View view) {
        recycle_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_content.setPositionToShowBtn(10);
        recycle_content.prepareForDragAndSwipe(false,false);
        recycle_content.setScrollBarEnable(false);
        recycle_content.setOnRefreshListener(this);
        recycle_content.useSwipeRefreshLayout();
        recycle_content.setOnLoadMoreListener(this);
        // Load-more starts off and is switched on only by handleHasData once real data is at the
        // front.
        recycle_content.setLoadMoreEnable(false);
        recycle_content.setItemAnimator(new MyFadeInAnimator());
        initRecycleLoading();
        initRecycleFooter();
    }
    private void initRecycleLoading() {
        recycle_content.setNoDataViewLayout(R.layout.loading);
    }

    @Override
    protected void afterInitView() {
        // The loading bean is the first content the adapter draws. It stays until setDataList or
        // error replaces the list.
        mBaseBeanList.add(new LoadingBean());
        recycle_content.setAdapter(mCommonRcvAdapter);
    }

    @Override
    public void onDestroyView() {
        // Empties the pool of cached item views before the view hierarchy is torn down.
        recycle_content.getRealRecyclerView().getRecycledViewPool().clear();
        super.onDestroyView();
    }

    /**
     * 如果子类重写这个方法必须调用原始super
     */
    @Override
    protected void onShowFragment() {
        super.onShowFragment();
        // Each show starts a new first-page request, so the list reloads on every show.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Stops the footer indicator first. A later append (code 1) stops it again.
        recycle_content.stopLoadMore();
        if (mPageMore == null) {
            //没有分页信息，关闭加载更多
            mHandler.sendEmptyMessage(2);
        } else {
            String cursorText = mPageMore.getCursor();
            // Without a cursor string, -1 is passed to requestMorePage. A non-numeric cursor makes
            // Long.valueOf throw a NumberFormatException.
            long cursor = -1;
            if (cursorText != null) {
                cursor = Long.valueOf(cursorText);
            }
            boolean hasMore = mPageMore.isHasMore();
            if (hasMore) {
                requestMorePage(cursor,pageMoreDateControl);
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    protected void initRecycleFooter() {
        SimpleFooterView footerView = new SimpleFooterView(getActivity());
        recycle_content.setFooterView(footerView);
    }

    @Override
    public void onRefresh() {
        requestFirstPage(pageMoreDateControl);
    }

    /**
     * Message codes: 0 redraws after a full replace, 1 inserts an appended range, 2 turns
     * load-more off, 4 stops both indicators, 5 re-requests the first page.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int size = mBaseBeanList.size();
                if(size>0){
                    // These are the same placeholder types that isShowToast checks. A placeholder
                    // at the front counts as no data.
                    int dataType = mBaseBeanList.get(0).getDataType();
                    switch (dataType){
                        //占位布局的数据类型
                        case 9:
                        case 400:
                        case 401:
                            handleNotData();
                            break;
                        default:
                            handleHasData();
                            break;
                    }
                }else {
                    handleNotData();
                }
                // Runs after handleNotData may have put the not-data bean at index 0, so the
                // insertion is included in this full redraw.
                mCommonRcvAdapter.notifyDataSetChanged();
                recycle_content.stopRefresh();
            } else if (msg.what == 1) {
                //arg1 为新增条数，arg2 为新增后的列表长度
                int itemCount = msg.arg1;
                // Start index is the new list length minus the count added, so only the appended
                // rows are animated in.
                mCommonRcvAdapter.notifyItemRangeInserted(msg.arg2 - itemCount,itemCount);
                recycle_content.stopLoadMore();
            } else if (msg.what == 2) {
                recycle_content.setLoadMoreEnable(false);
            } else if (msg.what == 4) {
                recycle_content.stopLoadMore();
                recycle_content.stopRefresh();
            }else if(msg.what == 5){
                onRefresh();
            }
        }
    };

    public void handleNotData() {
        // Posted rather than called directly, so hasData(false) runs after the current message,
        // including its adapter notification, has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hasData(false);
            }
        });
        initNotData();
        // Inserted ahead of whatever is first, such as a placeholder. It is not removed here, so a
        // later setDataList is what clears it.
        mBaseBeanList.add(0,notDataBean);
        if (recycle_content.isLoadMoreEnable()) {
            recycle_content.setLoadMoreEnable(false);
         }
    }

    private void handleHasData() {
        // Load-more is enabled only here, so the footer can request pages only while real data
        // leads the list.
        if (!recycle_content.isLoadMoreEnable()) {
            recycle_content.setLoadMoreEnable(true);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hasData(true);
            }
        });
    }

    /**
     * 请求第一页数据。
     * @param pageMoreDateControl
     */
    public abstract void requestFirstPage(PageMoreDateControl pageMoreDateControl);

    /**
     * 请求下一页数据。
     * @param clickCursor 分页游标
     */
    public abstract void requestMorePage(long clickCursor,PageMoreDateControl pageMoreDateControl);

    /**
     *
     * @param hasData true 表示当前页面有数据。
     */
    protected abstract void hasData(boolean hasData);

    /**
     * Subclasses use setPageMore to store the cursor, setDataList for a first page, addDateList to
     * append, and error to report a failure with or without an in-list error item.
     */
    public interface PageMoreDateControl{
        void setPageMore(PageMore pageMore);

        void setDataList(List<BaseBean> dataList);

        void addDateList(List<BaseBean> dataList);

        void error(boolean addErrorBean, Exception e);
    }



}
