/*
 * Shows a one-page list of guide tags the user can pick, then posts the picked tag ids as the
 * user's feed tags. afterInitView sets isGuideUpdate and calls onRefresh, which leads to
 * requestFirstPage; parseObject builds a header row, the guide items (all marked subscribed) and
 * an optional bottom spacer. The hosting screen sets SelectListener and PostFeedListener: the
 * first goes to the adapter in preInitView, the second receives the outcome of postFeedTags.
 * onRefresh calls the flash listener on every refresh except the one started from afterInitView.
 */
package com.netease.prpr.fragment.home.v3;

import android.widget.Toast;

import com.netease.prpr.adapter.PageMoreAdapter;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.BottomBean;
import com.netease.prpr.data.bean.CommonBean;
import com.netease.prpr.data.bean.GuideBean;
import com.netease.prpr.data.bean.HeaderBean;
import com.netease.prpr.data.bean.businessbean.GuideList;
import com.netease.prpr.data.bean.commonbean.PageMore;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GuideContentFragment extends BaseMoreFragment {
    private static final String TAG = "GuideContentFragment";

    public interface SelectListener {
        void notItemSelected();

        void hasItemSelected();
    }

    public interface PostFeedListener {
        void postSuccess();

        void postFail();
    }

    /**
     * Must be set before preInitView runs, because that is the only point where it is handed to
     * the adapter; setting it later still reaches hasData but not the adapter.
     */
    protected SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Text for the header row built on each first-page load; it is read when the response arrives,
     * so a change shows on the next refresh.
     */
    public String headerString = null;
    GuideFragment.OnFlashListener mOnFlashListener;

    public void setOnFlashListener(GuideFragment.OnFlashListener onFlashListener) {
        mOnFlashListener = onFlashListener;
    }

    PostFeedListener postFeedListener;

    public void setPostFeedListener(PostFeedListener postFeedListener) {
        this.postFeedListener = postFeedListener;
    }

    @Override
    protected void preInitView() {
        super.preInitView();
        if (mCommonRcvAdapter instanceof PageMoreAdapter) {
            PageMoreAdapter pageMoreAdapter = (PageMoreAdapter) mCommonRcvAdapter;
            pageMoreAdapter.setSelectListener(selectListener);
        }
    }

    /**
     * True only between afterInitView and the onRefresh it triggers, so exactly that one refresh
     * skips onFlash.
     */
    boolean isGuideUpdate;

    @Override
    protected void afterInitView() {
        super.afterInitView();
        isGuideUpdate = true;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (isGuideUpdate) {//首次刷新不回调 onFlash
            isGuideUpdate = false;
        } else {
            if (mOnFlashListener != null) {
                mOnFlashListener.onFlash();
            }
        }
        super.onRefresh();

    }


    @Override
    public void requestFirstPage(final PageMoreDateControl pageMoreDateControl) {
        CommonHttpManager.getInstance().loadGuide(new CommonHttpManager.IJsonObjectParse<GuideList>() {
            @Override
            public void parseObject(GuideList guideList) {
                // A refused request (an expired login) answers no data: a failed load.
                if (guideList == null) {
                    pageMoreDateControl.error(true, null);
                    return;
                }
                PageMore pageMore = guideList.getPageInfo();
                pageMoreDateControl.setPageMore(pageMore);

                // The header goes first with id -1 and its own row type, so position 0 of this
                // list is the header and guide items start at position 1.
                List<BaseBean> dataList = new ArrayList<>();
                HeaderBean headerBean = new HeaderBean(-1, headerString);
                headerBean.getAdapterInfo().setRcvDataType(303);
                dataList.add(headerBean);

                List<GuideBean> guideBeanList = guideList.getDataList();
                // Every loaded guide starts flagged subscribed; postFeedTags sends the ids of
                // items still flagged, so with no changes all loaded tags are posted.
                for (GuideBean bean : guideBeanList) {
                    bean.setHasSubscribed(true);
                }
                dataList.addAll(guideBeanList);

                checkAddBottomBean(pageMore, dataList);

                pageMoreDateControl.setDataList(dataList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                pageMoreDateControl.error(true, e);
            }
        });
    }

    @Override
    public void requestMorePage(long sinceId, PageMoreDateControl pageMoreDateControl) {

    }

    /**
     * Appends a 54dp spacer row only when the page info says there is nothing more to load; with a
     * null page info or list it adds nothing. For example, a response whose page info has hasMore
     * false yields header, guides, spacer.
     */
    private void checkAddBottomBean(PageMore pageMore, List<BaseBean> dataList) {
        if (pageMore != null && dataList != null) {
            if (!pageMore.isHasMore()) {
                BottomBean bottom = new BottomBean();
                bottom.setHeight(UIUtil.dip2px(getContext(), 54));
                dataList.add(bottom);
            }
        }
    }


    @Override
    protected void hasData(boolean hasData) {
        if (hasData && selectListener != null) {
            selectListener.hasItemSelected();
        }
    }

    /**
     * Without a login it reports failure and opens the login screen, sending nothing. Otherwise it
     * walks the adapter's current rows, skipping header, spacer and null rows through the
     * GuideBean check, and collects the tag id of each guide still flagged subscribed, in list
     * order; an empty list is still sent.
     */
    public void postFeedTags() {
        if (!LoginManager.getInstance().hasLogin()) {
            postFeedListener.postFail();
            IntentUtils.startLogin(getActivity());
        } else {
            List<String> tags = new ArrayList<>();
            List<BaseBean> data = mCommonRcvAdapter.getData();
            for (BaseBean baseBean : data) {
                if (baseBean != null && baseBean instanceof GuideBean) {
                    GuideBean guideBean = (GuideBean) baseBean;
                    if (guideBean.isHasSubscribed()) {
                        tags.add(guideBean.getTagId());
                    }
                }
            }
            CommonHttpManager.getInstance().putFeedTag(tags, new CommonHttpManager.IJsonObjectParse<CommonBean>() {
                @Override
                public void parseObject(CommonBean commonBean) {
                    // Status 1 counts as success; any other status, like a network error below,
                    // ends in postFail.
                    if (commonBean.getStatus() == 1) {
                        if (postFeedListener != null)
                            postFeedListener.postSuccess();
                    } else {
                        if (postFeedListener != null)
                            postFeedListener.postFail();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // The exception message is shown as a toast before the listener hears of the
                    // failure.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (postFeedListener != null)
                        postFeedListener.postFail();
                }
            });

        }
    }

}
