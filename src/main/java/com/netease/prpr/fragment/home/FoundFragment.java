/*
 * Builds the discovery feed from two independent network requests whose results are stored in
 * ObjectCacheManager. Each successful response saves its part to the cache and then calls
 * noticeUpdate, which rebuilds the whole list from whatever both cache entries hold, so the two
 * answers may arrive in either order. The feed is assembled as a banner, topic rows interleaved
 * with video sections, a tag header, the recommended tags and a closing BottomBean.
 * Pull-to-refresh, autoRefresh and showing the fragment again all lead to onRefresh and so to
 * loadData.
 */
package com.netease.prpr.fragment.home;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.home.FoundRcvAdapter;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.BottomBean;
import com.netease.prpr.data.bean.CutsBean;
import com.netease.prpr.data.bean.FocusVideoBean;
import com.netease.prpr.data.bean.FoundBean;
import com.netease.prpr.data.bean.FoundRecommendBean;
import com.netease.prpr.data.bean.HeaderBean;
import com.netease.prpr.data.bean.MixMadBean;
import com.netease.prpr.data.bean.TagBean;
import com.netease.prpr.data.bean.TopicsBean;
import com.netease.prpr.data.bean.warp.WrapListBaseBean;
import com.netease.prpr.fragment.CacheFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;
import com.zjutkz.powerfulrecyclerview.listener.OnRefreshListener;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulSimpleRecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import okhttp3.Call;

public class FoundFragment extends CacheFragment implements OnRefreshListener {

    /**
     * Created with the fragment, so its delayed runnables run on the looper of the thread that
     * built the fragment.
     */
    Handler handler = new Handler();

    PowerfulSimpleRecyclerView rcvFound;

    /**
     * The same list object is handed to the adapter, so changing it in place changes what the
     * adapter shows.
     */
    List<BaseBean> mDatas = new ArrayList<>();
    private FoundRcvAdapter foundRcvAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_found;
    }

    @Override
    protected void initWindow(View view) {
        rcvFound = (PowerfulSimpleRecyclerView) view.findViewById(R.id.rcv_found);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvFound.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void preInitView() {
        // onRefresh is the only path to loadData, so the autoRefresh calls in afterInitView and
        // onShowFragment load data only once this listener is set.
        rcvFound.setOnRefreshListener(this);
    }

    @Override
    protected void initView(View view) {
        // 没数据界面
        rcvFound.setNoDataViewLayout(R.layout.loading);

        // The adapter gets mDatas itself rather than a copy, which is why noticeUpdate can clear
        // and refill the list and then just notify.
        foundRcvAdapter = new FoundRcvAdapter(getContext(), mDatas);
        rcvFound.setAdapter(foundRcvAdapter);
    }

    @Override
    protected void afterInitView() {
        // Shows the loading layout set in initView until the first successful response hides it in
        // noticeUpdate.
        rcvFound.showNoDataView();
        rcvFound.autoRefresh();
    }


    private void loadData() {
        // Banner, topics and video sections come from this request; a failure here does nothing,
        // and the refresh indicator is then stopped by the second request's success or error path.
        CommonHttpManager.getInstance().loadRecommendVideo(new CommonHttpManager.IJsonObjectParse<FoundBean>() {
            @Override
            public void parseObject(FoundBean foundBean) {
                ObjectCacheManager.getInstance().setFoundBean(foundBean);
                noticeUpdate();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });

        CommonHttpManager.getInstance().loadFoundRecommend(new CommonHttpManager.IJsonObjectParse<FoundRecommendBean>() {
            @Override
            public void parseObject(FoundRecommendBean foundRecommendBean) {
                ObjectCacheManager.getInstance().setFoundRecommendBean(foundRecommendBean);
                noticeUpdate();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // getContext() is null once the fragment is detached, so the toast is skipped then
                // but the refresh still stops.
                if (getContext() != null) {
                    ToastUtil.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Redraws the unchanged list and ends the refresh after 50 ms, as the success path
                // does.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        foundRcvAdapter.notifyDataSetChanged();
                        rcvFound.stopRefresh();
                    }
                }, 50);
            }
        });

    }

    @Override
    protected void onShowFragment() {
        // Every time the fragment is shown again, both requests are sent again.
        rcvFound.autoRefresh();
    }

    /**
     * 有了数据就刷新
     */
    private void noticeUpdate() {
        // A page left before the answer keeps it only in the cache.
        if (!isAdded()) {
            return;
        }
        // The list is rebuilt from scratch on each response, so a second response replaces the
        // rows built by the first instead of duplicating them.
        mDatas.clear();
        // 处理轮播图
        FoundBean foundBean = ObjectCacheManager.getInstance().getFoundBean();
        if (foundBean != null) {
            FocusVideoBean focusVideoBean = foundBean.getBanner();
            mDatas.add(focusVideoBean);
            addFocusVideoData(foundBean);
        }

        // 处理推荐栏目标签
        addTagHead();
        // When only the banner request has answered so far, this is null and only the header and
        // bottom row follow the banner part.
        FoundRecommendBean foundRecommendBean = ObjectCacheManager.getInstance().getFoundRecommendBean();
        if (foundRecommendBean != null) {
            List<TagBean> homeTagInfos = foundRecommendBean.getHomeTagInfos();
            for (int i = 0; i < homeTagInfos.size(); i++) {
                TagBean tagBean = homeTagInfos.get(i);
                // 标签类型
                tagBean.getAdapterInfo().setRcvDataType(6);
                mDatas.add(tagBean);
            }
        }

        // 底部加一个空行
        mDatas.add(new BottomBean());

        foundRcvAdapter.setData(mDatas);
        // The list changed in place above, so the adapter is told at once; only the views wait.
        foundRcvAdapter.notifyDataSetChanged();
        // The view swap and stopRefresh are delayed by 50 ms; the adapter has already been
        // notified above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDatas.size() == 0) {
                    rcvFound.showNoDataView();
                } else {
                    rcvFound.hideSpecialInfoView();
                }

                rcvFound.stopRefresh();
            }
        }, 50);

    }

    /**
     * The header is added even when no tags are cached yet. getContext() is non-null here because
     * noticeUpdate returns early when the fragment is not added.
     */
    private void addTagHead() {
        HeaderBean headerBean = new HeaderBean();
        headerBean.ivId = R.drawable.icon_tag;
        headerBean.name = getContext().getResources().getString(R.string.tag_recomment);
        mDatas.add(headerBean);
    }

    /**
     * 聚焦视频:插入主题
     *
     * @param foundBean
     */
    private void addFocusVideoData(FoundBean foundBean) {

        // Topics are handed out one at a time from this queue, one before each non-empty section
        // and one more at the end.
        List<TopicsBean> topics = foundBean.getTopics();
        Queue<BaseBean> topicQueue = new ArrayDeque<BaseBean>(topics);

        // 热门高燃视频
        List<MixMadBean> hostMadBeans = foundBean.getMads();
        if (hostMadBeans != null && hostMadBeans.size() != 0) {
            // For example, with 4 topics, non-empty mads and cuts, and mixes hidden, the rows are
            // topic1, mads, topic2, cuts, topic3, and topic4 is not shown. A section with no topic
            // left is still added, just without a topic row.
            BaseBean topic = topicQueue.poll();
            if (topic != null) {
                // The queue was built from topics in order, so topics.get(0) is the same object
                // poll just returned.
                topic = topics.get(0);
                // 主题类型
                topic.getAdapterInfo().setRcvDataType(4);
                mDatas.add(topic);
            }
            WrapListBaseBean<MixMadBean> hostMadWarp = new WrapListBaseBean<MixMadBean>(hostMadBeans);
            hostMadWarp.getAdapterInfo().setRcvDataType(2);//嵌套型RecyclerView
            mDatas.add(hostMadWarp);
        }

        //热门直播混剪
        if (!Constant.isHiddenMix) {
            List<MixMadBean> hostMixBeans = foundBean.getMixs();
            if (hostMixBeans != null && hostMixBeans.size() != 0) {
                BaseBean topic = topicQueue.poll();
                if (topic != null) {
                    topic.getAdapterInfo().setRcvDataType(4);
                    mDatas.add(topic);
                }
                WrapListBaseBean<MixMadBean> mixAdBeanWarpBean = new WrapListBaseBean<MixMadBean>(hostMixBeans);
                mixAdBeanWarpBean.getAdapterInfo().setRcvDataType(1);
                mDatas.add(mixAdBeanWarpBean);
            }

        }

        //热门赛事集锦
        List<CutsBean> hostCutsBeans = foundBean.getCuts();
        if (hostCutsBeans != null && hostCutsBeans.size() != 0) {
            BaseBean topic = topicQueue.poll();
            if (topic != null) {
                topic.getAdapterInfo().setRcvDataType(4);
                mDatas.add(topic);
            }
            WrapListBaseBean<CutsBean> cutsBeanWarpBean = new WrapListBaseBean<CutsBean>(hostCutsBeans);
            cutsBeanWarpBean.getAdapterInfo().setRcvDataType(5);
            mDatas.add(cutsBeanWarpBean);
        }
        //再插入一个主题
        BaseBean topic = topicQueue.poll();
        if (topic != null) {
            topic.getAdapterInfo().setRcvDataType(4);
            mDatas.add(topic);
        }
    }

    @Override
    public void onRefresh() {
        // Both requests are sent on every refresh, whether it comes from a pull or from
        // autoRefresh.
        loadData();
    }
}
