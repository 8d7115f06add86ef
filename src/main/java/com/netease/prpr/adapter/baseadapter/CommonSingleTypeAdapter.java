/*
 * Binds a list to rows of one layout through the subclass's convert, with an optional header at
 * position 0 that is never passed to convert. getItem and getItemCount shift by getHeaderCount, so
 * while a header is set each adapter position maps to data index position minus one. The second
 * constructor adds a scroll listener that calls onLodingMore when scrolling stops with the last
 * adapter position visible and isLoadMore is clear; callers set it with setLoadMore(true) when a
 * load starts and clear it with onLoadSuccess.
 */
package com.netease.prpr.adapter.baseadapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of rows that all share one layout, bound by convert. An optional header view takes
 * adapter position 0, so adapter positions are one past the data index while it is set. Built
 * with a RecyclerView and a LoadMoreListener, it asks for more when the list comes to rest on its
 * last row and no load is running (see setLoadMore / onLoadSuccess).
 */
public abstract class CommonSingleTypeAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    protected Context context;
    private int layoutId;
    private LinearLayoutManager layoutManager;
    private List<T> mDatas = new ArrayList<>();
    private View customHeaderView;
    private LoadMoreListener loadMoreListener;
    /**
     * True while a load-more request is running; the scroll listener asks for no other one
     * meanwhile.
     */
    private boolean isLoadMore;

    public CommonSingleTypeAdapter(Context context, int layoutId, LinearLayoutManager layoutManager) {
        this.context = context;
        this.layoutId = layoutId;
        this.layoutManager = layoutManager;
    }

    /**
     * The RecyclerView must already have its LinearLayoutManager.
     */
    public CommonSingleTypeAdapter(Context context, int layoutId, RecyclerView recyclerView, LoadMoreListener loadMoreListener) {
        // The cast fails unless the layout manager is a LinearLayoutManager or one of its
        // subclasses.
        this(context, layoutId, (LinearLayoutManager) recyclerView.getLayoutManager());
        this.loadMoreListener = loadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: a header and 20 data rows give 21 positions, so the request fires when
                // position 20 is the last one visible. With no header and no data both sides are
                // -1, as findLastVisibleItemPosition gives -1 when no row is shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadMore
                        && CommonSingleTypeAdapter.this.loadMoreListener != null
                        && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    CommonSingleTypeAdapter.this.loadMoreListener.onLodingMore();
                }
            }
        });
    }

    public abstract void convert(RecyclerViewHolder helper, T item);

    public List<T> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<T> datas) {
        // The list is kept as given, so addmDatas later appends into the caller's list.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addmDatas(List<T> datas) {
        // Appends to the current list, which must accept additions.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The data object at an adapter position.
     */
    public T getItem(int position) {
        // Example: with a header, position 3 gives data index 2.
        return mDatas.get(position - getHeaderCount());
    }

    public void setCustomHeaderView(View headerView) {
        // Null removes the header and puts positions back on the data index.
        customHeaderView = headerView;
        notifyDataSetChanged();
    }

    /** Marks a load-more request as running, so no other one is asked for. */
    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    /** The running load (if any) has ended. */
    public void onLoadSuccess() {
        isLoadMore = false;
    }

    private int getHeaderCount() {
        return customHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A header inflated without a parent has no layout params; it spans the list width.
            if (customHeaderView.getLayoutParams() == null) {
                customHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The one header view serves as the header holder's row.
            return new RecyclerViewHolder(context, customHeaderView);
        }
        // Inflated against parent so the layout's params apply, but not attached; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header is shown as given; nothing is bound into it.
            return;
        }
        convert(holder, getItem(position));
    }

    public interface LoadMoreListener {
        void onLodingMore();
    }
}
