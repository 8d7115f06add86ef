// Stand-in for PowerfulRecyclerView's CollapsingToolbarLayoutState (not served by Maven): only the members this app calls.
package com.zjutkz.powerfulrecyclerview.s;

public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    IDLE
}
