package com.netease.prpr.printerface;

/**
 * Pause, resume and destroy callbacks for an item.
 */
public interface OnItemDestoryListener {

    void onPuse();//暂停


    void onResume();//恢复

    void onDestory();//销毁


}
