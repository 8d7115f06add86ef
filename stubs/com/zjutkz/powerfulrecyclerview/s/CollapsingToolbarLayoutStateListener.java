// Stand-in for PowerfulRecyclerView's CollapsingToolbarLayoutStateListener (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.s;

public interface CollapsingToolbarLayoutStateListener {

    CollapsingToolbarLayoutState getState();
}
