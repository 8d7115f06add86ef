/*
 * Splits an in-app link into its parts with android.net.Uri: scheme, page word, id and numeric
 * type. Each call parses the string again, so the methods can be called in any order and share no
 * state.
 */
package com.netease.prpr.utils;

import android.net.Uri;

/**
 * 解析动态中的链接, 如 prpr:///user?id=1, prpr:///tag?id=2&type=1, prpr:///food?id=3&type=0, http(s)://...
 */
public class HtmlParseUtil {

    /**
     * 取出HTML片段中第一个链接的地址; 没有链接时原样返回
     */
    public static String getURL(String html) {
        return UniversallinkUtil.getURL(html);
    }

    /**
     * 协议, 如 "prpr", "http"; 没有时返回null
     */
    public static String getScheme(String url) {
        return Uri.parse(url).getScheme();
    }

    /**
     * 页面类型, 如 "user", "tag", "food"; 没有时返回""
     */
    public static String getPath(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path == null || path.length() == 0) {
            path = uri.getHost();
        }
        return path == null ? "" : path;
    }

    /**
     * Returns null when the URL has no id parameter.
     */
    public static String getId(String url) {
        return Uri.parse(url).getQueryParameter("id");
    }

    /**
     * 参数type的值, 没有或不是数字时为0
     */
    public static int parseType(String url) {
        String type = Uri.parse(url).getQueryParameter("type");
        try {
            // A missing parameter gives parseInt a null, which also throws NumberFormatException,
            // so it lands in the catch as 0.
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
