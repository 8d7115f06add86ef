/*
 * Removes everything that looks like an HTML tag with a regex, leaving the text between tags:
 * "<b>hi</b>" gives "hi".
 */
package com.netease.prpr.utils;

public class StringUtil {

    /**
     * 去掉字符串中的HTML标签
     */
    public static String filterHTMLTag(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("<[^>]*>", "");
    }
}
