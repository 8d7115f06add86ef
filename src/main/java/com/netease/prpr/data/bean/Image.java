/*
 * Mutable holder for an image's int id, name, file path and android.net.Uri, filled through
 * setters.
 */
package com.netease.prpr.data.bean;

import android.net.Uri;

public class Image {
    private int id;
    private String name;
    private String path;
    private Uri uri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
