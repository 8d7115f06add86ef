// Stand-in for PowerfulRecyclerView (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.ptr;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.zjutkz.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.zjutkz.powerfulrecyclerview.listener.OnRefreshListener;
import com.zjutkz.powerfulrecyclerview.simple.SimpleFooterView;

import java.util.List;

/**
 * A RecyclerView inside a SwipeRefreshLayout. Pulling down (or autoRefresh) calls the refresh
 * listener; scrolling down to the last row calls the load-more listener while load-more is
 * enabled; the footer view is shown as an extra last row. The no-data view is a ViewStub laid over
 * the list.
 */
public class PowerfulRecyclerView extends FrameLayout {

    public interface OnShowTopListener {
        /**
         * True once the first visible row is at or past the position set by setPositionToShowBtn.
         */
        void showTop(boolean isShow);
    }

    public interface OnNoDataListener {
        void showNoData(ViewStub mNoDataView);

        void hideNoData(ViewStub mNoDataView);

        /** The shown no-data view was clicked. */
        void onClick();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final FooterAdapter mFooterAdapter = new FooterAdapter();
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnShowTopListener mOnShowTopListener;
    private OnNoDataListener mOnNoDataListener;
    private SimpleFooterView mFooterView;
    private boolean mFooterShown;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private int mPositionToShowBtn;
    private boolean mTopShown;
    private ViewStub mNoDataView;
    private View mNoDataContent;

    public PowerfulRecyclerView(Context context) {
        this(context, null);
    }

    public PowerfulRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkShowTop();
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mFooterAdapter.setInner(adapter);
        if (mRecyclerView.getAdapter() != mFooterAdapter) {
            mRecyclerView.setAdapter(mFooterAdapter);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            // The footer row spans the whole width.
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mFooterAdapter.getItemViewType(position) == TYPE_FOOTER) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup.getSpanSize(position);
                }
            });
        }
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public RecyclerView getRealRecyclerView() {
        return mRecyclerView;
    }

    public void setScrollBarEnable(boolean enable) {
        mRecyclerView.setVerticalScrollBarEnabled(enable);
    }

    /**
     * Long-press dragging and swiping rows away are not supported by this stand-in; the app turns
     * both off.
     */
    public void prepareForDragAndSwipe(boolean longPressDragEnable, boolean swipeEnable) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * This stand-in always refreshes through its SwipeRefreshLayout.
     */
    public void useSwipeRefreshLayout() {
    }

    /**
     * Shows the refresh spinner and calls the refresh listener.
     */
    public void autoRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        // A load in progress ends with it.
        mLoadingMore = false;
        updateFooter();
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    public void setFooterView(SimpleFooterView footerView) {
        if (mFooterShown) {
            mFooterShown = false;
            mFooterAdapter.notifyItemRemoved(mFooterAdapter.getInnerCount());
        }
        mFooterView = footerView;
        updateFooter();
    }

    public void setPositionToShowBtn(int position) {
        mPositionToShowBtn = position;
    }

    public void setOnShowTopListener(OnShowTopListener listener) {
        mOnShowTopListener = listener;
    }

    public void returnToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Sets the layout of the no-data view. A ViewStub inflates only once, so a new layout replaces
     * the stub and whatever it inflated.
     */
    public void setNoDataViewLayout(int layoutResId) {
        removeView(mNoDataView);
        removeView(mNoDataContent);
        mNoDataContent = null;
        mNoDataView = new ViewStub(getContext(), layoutResId);
        mNoDataView.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                mNoDataContent = inflated;
                inflated.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnNoDataListener != null) {
                            mOnNoDataListener.onClick();
                        }
                    }
                });
            }
        });
        addView(mNoDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewStub getNoDataView() {
        return mNoDataView;
    }

    public void setOnNoDataListener(OnNoDataListener listener) {
        mOnNoDataListener = listener;
    }

    public void showNoDataView() {
        if (mNoDataView == null) {
            return;
        }
        mNoDataView.setVisibility(VISIBLE);
        if (mOnNoDataListener != null) {
            mOnNoDataListener.showNoData(mNoDataView);
        }
    }

    /**
     * Hides the no-data view.
     */
    public void hideSpecialInfoView() {
        if (mNoDataView == null) {
            return;
        }
        mNoDataView.setVisibility(GONE);
        if (mOnNoDataListener != null) {
            mOnNoDataListener.hideNoData(mNoDataView);
        }
    }

    private void updateFooter() {
        boolean shown = mFooterView != null && mFooterView.showLoadMore(mLoadMoreEnable);
        if (shown != mFooterShown) {
            mFooterShown = shown;
            if (shown) {
                mFooterAdapter.notifyItemInserted(mFooterAdapter.getInnerCount());
            } else {
                mFooterAdapter.notifyItemRemoved(mFooterAdapter.getInnerCount());
            }
        }
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnable || mLoadingMore || mOnLoadMoreListener == null || mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        View lastChild = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
        if (lastChild != null && mRecyclerView.getChildAdapterPosition(lastChild) == mFooterAdapter.getItemCount() - 1) {
            mLoadingMore = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private void checkShowTop() {
        if (mOnShowTopListener == null) {
            return;
        }
        View firstChild = mRecyclerView.getChildAt(0);
        int firstPosition = firstChild == null ? 0 : mRecyclerView.getChildAdapterPosition(firstChild);
        boolean show = firstPosition >= mPositionToShowBtn;
        if (show != mTopShown) {
            mTopShown = show;
            mOnShowTopListener.showTop(show);
        }
    }

    /**
     * The caller's adapter plus the footer row at the end.
     */
    @SuppressWarnings("unchecked")
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter mInner;
        private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        void setInner(RecyclerView.Adapter inner) {
            if (mInner != null) {
                mInner.unregisterAdapterDataObserver(mObserver);
            }
            mInner = inner;
            if (inner != null) {
                inner.registerAdapterDataObserver(mObserver);
            }
            notifyDataSetChanged();
        }

        int getInnerCount() {
            return mInner == null ? 0 : mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return getInnerCount() + (mFooterShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getInnerCount()) {
                return TYPE_FOOTER;
            }
            return mInner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                FrameLayout box = new FrameLayout(parent.getContext());
                box.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(box) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                // The one footer view moves into whichever footer holder is bound.
                FrameLayout box = (FrameLayout) holder.itemView;
                if (mFooterView.getParent() != box) {
                    if (mFooterView.getParent() != null) {
                        ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                    }
                    box.addView(mFooterView);
                }
                return;
            }
            mInner.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                onBindViewHolder(holder, position);
                return;
            }
            mInner.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                mInner.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (mInner != null) {
                mInner.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (mInner != null) {
                mInner.onDetachedFromRecyclerView(recyclerView);
            }
        }
    }
}
