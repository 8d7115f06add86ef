// Stand-in for PowerfulRecyclerView's OnLoadMoreListener (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.listener;

public interface OnLoadMoreListener {

    void onLoadMore();
}
