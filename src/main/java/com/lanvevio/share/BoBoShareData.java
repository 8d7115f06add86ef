/*
 * Plain holder for one share's content, filled through setters and read through getters; nothing
 * is checked or defaulted, so unset strings and the bitmap stay null and notRecycleBmp stays
 * false.
 */
package com.lanvevio.share;

import android.graphics.Bitmap;

/**
 * What one share carries: title, description, link, image url and the thumbnail bitmap.
 */
public class BoBoShareData {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private Bitmap bmp;
    /**
     * Read back through isNotRecycleBmp; this class never recycles bmp itself, so the flag only
     * matters to the code that reads it.
     */
    private boolean notRecycleBmp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public boolean isNotRecycleBmp() {
        return notRecycleBmp;
    }

    public void setNotRecycleBmp(boolean notRecycleBmp) {
        this.notRecycleBmp = notRecycleBmp;
    }
}
