/*
 * Shows the paged feed list. Each page is fetched through CommonHttpManager, a day header bean
 * goes before every item that starts a new day, and a BottomBean ends the list once the server
 * reports no more pages. The first page also stores the top item's date in shared preferences,
 * which every later request sends, and flashes a count of new items through the Handler. A scroll
 * listener keeps an overlay date header above the list in step with the topmost visible day.
 * Update events change counts on a matching Food in place, and lastItemTime is shared between page
 * loads so headers are not repeated across page boundaries.
 */
package com.netease.prpr.fragment.home.v3;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.adapter.item.BaseAdapterItem;
import com.netease.prpr.adapter.item.FeedTagTopHeaderAdapterItem;
import com.netease.prpr.adapter.item.FeedTopNewNumAdapterItem;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.BottomBean;
import com.netease.prpr.data.bean.FeedTagHeaderBean;
import com.netease.prpr.data.bean.businessbean.FeedTagList;
import com.netease.prpr.data.bean.commonbean.FeedTag;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.data.bean.commonbean.PageMore;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.DateUtil;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.prpr.utils.UIUtil;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FeedTagContentFragment extends BaseMoreFragment {
    private static final String TAG = "FeedTagContentFragment";
    public static int PAGE_SIZE = 20;
    private FeedTagTopHeaderAdapterItem feedTagHeaderAdapterItem;
    private FeedTagHeaderBean feedTagHeaderBean;
    private TextView tv_content;
    /**
     * Told whether the list has data. The parent tab sets it before the view loads; while it is
     * null, hasData does nothing.
     */
    GuideListener mGuideListener = null;
    /**
     * Date of the item that produced the most recent day header, or -1 before any.
     * requestFirstPage resets it so a refresh starts headers afresh. More-page loads keep it, so a
     * page that begins on the same day as the last header adds no second header.
     */
    volatile long lastItemTime = -1;
    /**
     * Last position passed to handleTopView, which lets the scroll listener skip the many
     * onScrolled calls that don't change the handled row.
     */
    volatile int lastHandlePosition = -1;
    FeedTopNewNumAdapterItem feedTopNewNumAdapterItem = null;
    /**
     * Drives the new-count popup. Message 1 writes the count from arg1 into the popup text, 2
     * shows the popup and queues 3 for 1500 ms later, and 3 dismisses it. Created with no Looper
     * argument, it runs on the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (feedTopNewNumAdapterItem != null) {
                        String format = String.format(getResources().getString(R.string.text_feed_top_top), "" + msg.arg1);
                        feedTopNewNumAdapterItem.tv_content.setText(format);
                    }
                    break;
                case 2:
                    if (feedTopNewNumAdapterItem != null) {
                        feedTopNewNumAdapterItem.show();
                        handler.sendEmptyMessageDelayed(3, 1500);

                    }
                    break;
                case 3:
                    feedTopNewNumAdapterItem.dismiss();
                    break;
            }
        }

    };


    /**
     * Stored date of the newest item seen, or 0 if none yet; it is sent with every feed request.
     */
    public long getBrowseTime() {
        return SharedPreferenceUtils.getInstance().getLong("KEY_BROWSETIME", 0);
    }

    public void setBrowseTime(long time) {
        SharedPreferenceUtils.getInstance().putLong("KEY_BROWSETIME", time);
    }

    public void setGuideListener(GuideListener guideListener) {
        this.mGuideListener = guideListener;
    }

    @Override
    public void requestFirstPage(final PageMoreDateControl pageMoreDateControl) {
        lastItemTime = -1;
        CommonHttpManager.getInstance().loadFeedList(getBrowseTime(), -1, PAGE_SIZE, new CommonHttpManager.IJsonObjectParse<FeedTagList>() {

            @Override
            public void parseObject(FeedTagList feedTagList) {
                // A refused request (an expired login) answers no data: a failed load.
                if (feedTagList == null) {
                    pageMoreDateControl.error(true, null);
                    return;
                }
                final PageMore pageMore = feedTagList.getPageInfo();
                pageMoreDateControl.setPageMore(pageMore);
                List<FeedTag> feedTags = feedTagList.getDataList();
                // Only a non-empty page moves the browse time, and it takes the date of item 0,
                // the row shown at the top.
                if (feedTags != null && feedTags.size() > 0) {
                    FeedTag feedTag = feedTags.get(0);
                    FeedTagContentFragment.this.setBrowseTime(feedTag.getDate());
                }
                // Headers are inserted before the BottomBean is appended, so the end marker always
                // comes last.
                List<BaseBean> dataList = addHeaderData(feedTags);
                checkAddBottomBean(pageMore, dataList);
                pageMoreDateControl.setDataList(dataList);
                // The popup is shown only for a positive count; zero or less leaves it alone.
                int updateNum = feedTagList.getNewsCount();
                showPopUpdateTopNum(updateNum);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                pageMoreDateControl.error(true, e);
            }
        });

    }


    /**
     * Order matters here. Message 1 is queued before 2, so the text is set before the popup shows.
     * Removing pending 2 and 3 first stops an earlier popup's delayed dismiss from cutting this
     * one short, which gives it a fresh 1500 ms. For updateNum 4, the popup shows the formatted
     * string with "4" in it.
     */
    private void showPopUpdateTopNum(int updateNum) {
        if (updateNum > 0) {
            handler.sendMessage(handler.obtainMessage(1, updateNum, 0));
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * When the page says there is nothing more, a BottomBean goes after the last item to end the
     * list.
     */
    private void checkAddBottomBean(PageMore pageMore, List<BaseBean> dataList) {
        if (!pageMore.isHasMore()) {
            dataList.add(new BottomBean());
        }
    }

    /**
     * Builds the rows for one page. Before each item for which DateUtil.isSampleDay(date,
     * lastItemTime) is false, it adds a FeedTagHeaderBean with that date and moves lastItemTime to
     * it. Example: a first page dated day A, A, B gives header A, A, A, header B, B, and a next
     * page starting on day B adds no header for it. A null page gives an empty list.
     */
    private List<BaseBean> addHeaderData(List<FeedTag> feedTags) {
        if (feedTags == null)
            return new ArrayList<>();
        List<BaseBean> dataList = new ArrayList<>();
        for (int i = 0; i < feedTags.size(); i++) {
            FeedTag feedTag = feedTags.get(i);
            Long createTime = feedTag.getDate();
            boolean isSample = DateUtil.isSampleDay(createTime, lastItemTime);
            if (!isSample) {
                FeedTagHeaderBean feedTagHeaderBean = new FeedTagHeaderBean();
                feedTagHeaderBean.setTime(createTime);
                dataList.add(feedTagHeaderBean);
                lastItemTime = createTime;
            }
            dataList.add(feedTag);
        }
        return dataList;
    }

    @Override
    public void requestMorePage(long cursor, final PageMoreDateControl pageMoreDateControl) {
        CommonHttpManager.getInstance().loadFeedList(getBrowseTime(), cursor, PAGE_SIZE, new CommonHttpManager.IJsonObjectParse<FeedTagList>() {

            @Override
            public void parseObject(FeedTagList feedTagList) {
                if (feedTagList == null) {
                    pageMoreDateControl.error(false, null);
                    return;
                }
                final PageMore pageMore = feedTagList.getPageInfo();
                pageMoreDateControl.setPageMore(pageMore);
                List<BaseBean> dataList = addHeaderData(feedTagList.getDataList());
                checkAddBottomBean(pageMore, dataList);
                pageMoreDateControl.addDateList(dataList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                pageMoreDateControl.error(false, e);
            }
        });

    }

    @Override
    protected void hasData(boolean hasData) {
        if (mGuideListener != null) {
            if (hasData) {
                mGuideListener.hideGuide();
            } else {
                mGuideListener.showGuide();
            }
        }
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        // The list reports through OnShowTopListener whether the back-to-top button should show,
        // with 5 passed as its position threshold.
        recycle_content.setPositionToShowBtn(5);
        recycle_content.setOnShowTopListener(new PowerfulRecyclerView.OnShowTopListener() {
            @Override
            public void showTop(boolean isShow) {
                if (isShow) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else {
                    iv_back_top.setVisibility(View.INVISIBLE);
                }
            }
        });
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycle_content.returnToTop();
            }
        });

        // Both overlays go into ll_root aligned to its top and start hidden; handleTopView and the
        // Handler show them later.
        initTopTipView();
        initFeedNewNumView();
    }

    /**
     * Inflates the overlay day header with no parent, so its layout params are given explicitly
     * when it is added to ll_root. It stays GONE until handleTopView meets a day row.
     */
    private void initTopTipView() {
        feedTagHeaderAdapterItem = new FeedTagTopHeaderAdapterItem(getActivity());
        View topTipView = LayoutInflater.from(getActivity()).inflate(feedTagHeaderAdapterItem.getLayoutResId(), null);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ll_root.addView(topTipView, lp1);
        feedTagHeaderAdapterItem.bindViews(topTipView);
        feedTagHeaderAdapterItem.setViews();
        topTipView.setVisibility(View.GONE);
    }

    /**
     * The null check means only the first call builds and attaches the popup view; later calls
     * keep the existing item.
     */
    private void initFeedNewNumView() {
        if (feedTopNewNumAdapterItem == null) {
            feedTopNewNumAdapterItem = new FeedTopNewNumAdapterItem(getActivity());
            View feedTopNewView = LayoutInflater.from(getActivity()).inflate(feedTopNewNumAdapterItem.getLayoutResId(), null);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ll_root.addView(feedTopNewView, lp1);
            feedTopNewNumAdapterItem.bindViews(feedTopNewView);
            feedTopNewNumAdapterItem.setViews();
            feedTopNewView.setVisibility(View.GONE);
        }
    }


    private void addItem(BaseAdapterItem item) {
    }


    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Picks the row the overlay follows. That is the first completely visible position, or the
        // row above it once that position is past 1, which is the row partly hidden under the
        // overlay. For example, first fully visible 5 gives 4, 1 gives 1 and 0 gives 0. A value of
        // -1, when no row is fully visible, is skipped, and handleTopView runs only when the
        // chosen position changes.
        recycle_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recycle_content.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int handlePosition = firstCompletelyVisibleItemPosition;
                    if (firstCompletelyVisibleItemPosition != -1) {
                        if (firstCompletelyVisibleItemPosition > 1) {
                            handlePosition = firstCompletelyVisibleItemPosition - 1;
                        }
                        if (handlePosition != lastHandlePosition) {
                            handleTopView(handlePosition, firstCompletelyVisibleItemPosition);
                            lastHandlePosition = handlePosition;
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops the fragment's reference to the overlay header item, whose views belong to the
        // view being destroyed; initView builds a new one.
        if (feedTagHeaderAdapterItem != null) {
            feedTagHeaderAdapterItem = null;
        }
        super.onDestroyView();
    }

    /**
     * Acts only on in-range rows of data type 8 or 301. The overlay hides while position 0 is
     * fully visible and shows otherwise. A header row is used as is, while a FeedTag row gets a
     * new header bean from its date. The overlay is rebound only when buildDateString differs from
     * the one last shown, so scrolling within one day doesn't rebind it.
     */
    private void handleTopView(int handlePosition, int firstCompletelyVisibleItemPosition) {
        List<BaseBean> data = mCommonRcvAdapter.getData();
        if (handlePosition < data.size()) {
            BaseBean baseBean = data.get(handlePosition);
            int dataType = baseBean.getDataType();
            if (dataType == 8 || dataType == 301) {
                FeedTagHeaderBean currentFeedTagHeaderBean = null;
                if (firstCompletelyVisibleItemPosition == 0) {
                    feedTagHeaderAdapterItem.rootView.setVisibility(View.GONE);
                } else {
                    feedTagHeaderAdapterItem.rootView.setVisibility(View.VISIBLE);
                }
                if (baseBean instanceof FeedTagHeaderBean) {
                    currentFeedTagHeaderBean = (FeedTagHeaderBean) baseBean;
                } else if (baseBean instanceof FeedTag) {
                    FeedTag feedTag = (FeedTag) baseBean;
                    FeedTagHeaderBean feedTagHeaderBean = new FeedTagHeaderBean();
                    feedTagHeaderBean.setTime(feedTag.getDate());
                    currentFeedTagHeaderBean = feedTagHeaderBean;
                }
                if (currentFeedTagHeaderBean != null && (this.feedTagHeaderBean == null || !currentFeedTagHeaderBean.buildDateString().equals(this.feedTagHeaderBean.buildDateString()))) {
                    feedTagHeaderAdapterItem.handleData(currentFeedTagHeaderBean, handlePosition);
                    this.feedTagHeaderBean = currentFeedTagHeaderBean;
                }
            }
        }
    }


    public interface GuideListener {
        void showGuide();

        void hideGuide();
    }

    @Override
    public void reloadData() {
        onRefresh();
    }

    @Override
    public void updateData(UpdateEvent baseEvent) {
        super.updateData(baseEvent);
        UpdateEvent.UpdateType updateType = baseEvent.getUpdateType();
        if (updateType == UpdateEvent.UpdateType.PLAY_NUM) {
            String data = baseEvent.getData();
            if (data != null) {
                WarpFood warpFood = findFoodById(data);
                if (warpFood != null) {
                    Food food = warpFood.food;
                    int playCount = food.getPlayCount();
                    playCount = playCount + 1;
                    food.setPlayCount(playCount);
                    mCommonRcvAdapter.notifyItemChanged(warpFood.position);
                }
            }
        } else if (updateType == UpdateEvent.UpdateType.UP_NUM) {
            String data = baseEvent.getData();
            if (data != null) {
                WarpFood warpFood = findFoodById(data);
                if (warpFood != null) {
                    Food food = warpFood.food;
                    int barrageCount = food.getBarrageCount();
                    barrageCount = barrageCount + 1;
                    food.setBarrageCount(barrageCount);
                    mCommonRcvAdapter.notifyItemChanged(warpFood.position);
                }
            }
        } else if (updateType == UpdateEvent.UpdateType.LICK) {
            String data = baseEvent.getData();
            if (data != null) {
                WarpFood warpFood = findFoodById(data);
                if (warpFood != null) {
                    Food food = warpFood.food;
                    int lickCount = food.getLickCount();
                    lickCount = lickCount + 1;
                    food.setLickCount(lickCount);
                    mCommonRcvAdapter.notifyItemChanged(warpFood.position);
                }
            }
        } else if (updateType == UpdateEvent.UpdateType.UNLICK) {
            String data = baseEvent.getData();
            if (data != null) {
                WarpFood warpFood = findFoodById(data);
                if (warpFood != null) {
                    Food food = warpFood.food;
                    int lickCount = food.getLickCount();
                    lickCount = lickCount - 1;
                    food.setLickCount(lickCount);
                    mCommonRcvAdapter.notifyItemChanged(warpFood.position);
                }
            }
        }
    }

    @Nullable
    private WarpFood findFoodById(String itemFoodId) {
        WarpFood warpFood = null;
        List<BaseBean> data = mCommonRcvAdapter.getData();
        if (data != null && data.size() != 0) {
            int size = data.size();

            for (int i = size - 1; i >= 0; i--) {
                BaseBean baseBean = data.get(i);
                if (baseBean == null) return warpFood;
                if (baseBean instanceof FeedTag) {
                    FeedTag feedTag = (FeedTag) baseBean;
                    List<Food> foodList = feedTag.getFoodList();
                    if (foodList != null && foodList.size() != 0) {
                        Food food = foodList.get(0);
                        if (food != null) {
                            String foodId = food.getFoodId();
                            if (foodId != null && foodId.equals(itemFoodId)) {
                                warpFood = new WarpFood();
                                warpFood.food = food;
                                warpFood.position = i;
                                return warpFood;
                            }
                        }
                    }
                }
            }

        }
        return warpFood;
    }


    /**
     * Pairs a found Food with its index in the adapter data.
     */
    public class WarpFood {
        public Food food;
        public int position;
    }
}
