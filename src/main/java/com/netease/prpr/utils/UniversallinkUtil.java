/*
 * Helpers for universal-link text. getURL parses HTML with Jsoup and returns the href of the first
 * anchor element. getURLDecoderString decodes percent-escaped text as UTF-8.
 */
package com.netease.prpr.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class UniversallinkUtil {
    private static  final String ENCODE = "UTF-8";
    public static String getURL(String HtmlString){
        String str = "";

        if(TextUtils.isEmpty(HtmlString))
            return str;

        try {
            Document document = Jsoup.parse(HtmlString);
            Element a = document.select("a").first();
            if (a == null){
                // Input with no anchor is returned unchanged. A parse exception returns the empty
                // string.
                return HtmlString;
            }
            // An anchor without an href gives an empty string.
            str = a.attr("href");
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }


    public static String getURLDecoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            // '+' becomes a space and %XX escapes are decoded, so "a%20b+c" gives "a b c".
            result = URLDecoder.decode(str, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
