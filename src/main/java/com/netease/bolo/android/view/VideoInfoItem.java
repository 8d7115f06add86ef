/*
 * Bean with one title, stored and returned unchanged.
 */
package com.netease.bolo.android.view;

/**
 * What the operation component shows about the video: its title.
 */
public class VideoInfoItem {
    /**
     * Null until setTitle is called.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
