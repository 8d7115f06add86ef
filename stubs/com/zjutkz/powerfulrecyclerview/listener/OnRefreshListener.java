// Stand-in for PowerfulRecyclerView's OnRefreshListener (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.listener;

public interface OnRefreshListener {

    void onRefresh();
}
