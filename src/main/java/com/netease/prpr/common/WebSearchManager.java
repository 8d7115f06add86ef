/*
 * Keeps search history in memory as a map from query text to an item whose num holds the time, in
 * milliseconds, the query was last added. The map is mirrored to SharedPreferences as JSON under
 * "KEY_SEARCH_BEAN". The constructor loads stored data on the first getInstance call. Each add or
 * remove rewrites the stored JSON through requireSearchRecords, which also builds the JSON
 * returned to callers. Storage therefore holds at most the eight newest entries, and older ones
 * are dropped on the next load.
 */
package com.netease.prpr.common;

import com.google.gson.Gson;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索管理
 */
public class WebSearchManager {
    private static WebSearchManager instance;

    /**
     * Each map key equals its item's key field; loadDataFromFile rebuilds the map from that field.
     */
    private Map<String, SearchItemBean> searchRecords = new ConcurrentHashMap<>();

    Gson gson = new Gson();

    private WebSearchManager() {
        loadDataFromFile();
    }

    public static WebSearchManager getInstance() {
        if (instance == null) instance = new WebSearchManager();
        return instance;
    }

    /**
     * Copies each entry into a new item, sorts newest first via compareTo, and keeps at most the
     * first eight; e.g. 10 records give the 8 newest, 5 records give all 5.
     */
    public String requireSearchRecords() {
        SearchBean searchBean = new SearchBean();
        List<SearchItemBean> list = new ArrayList<>();
        Set<String> keys = searchRecords.keySet();
        for (String key : keys) {
            list.add(new SearchItemBean(key, searchRecords.get(key).getNum()));
        }
        Collections.sort(list);
        if(list.size() > 7){
            list = list.subList(0,8);
        }
        searchBean.setRecords(list);
        Logger.d(searchBean);
        return gson.toJson(searchBean);
    }

    /**
     * A null key is ignored; an existing key gets a fresh timestamp, a new one is created with the
     * current time, and the whole history is saved right away.
     */
    public void addRecord(String key) {
        if (key != null) {
            SearchItemBean searchItemBean = searchRecords.get(key);
            if(searchItemBean == null){
                searchItemBean = new SearchItemBean(key, 0);
            }
            searchItemBean.setNum(System.currentTimeMillis());
            searchRecords.put(key, searchItemBean);
            saveDataToFile();
        }
    }

    public void removeRecord(String key) {
        if (key != null) {
            searchRecords.remove(key);
            saveDataToFile();
        }
    }

    /**
     * Clears memory and deletes the stored key outright rather than writing an empty list.
     */
    public void removeAllSearchRecord() {
        searchRecords.clear();
        SharedPreferenceUtils.getInstance().removeByKey("KEY_SEARCH_BEAN");
    }

    /**
     * Replaces the map only when stored JSON exists and parses to a non-null bean; malformed JSON
     * makes gson.fromJson throw JsonSyntaxException, which propagates out of the constructor.
     */
    public void loadDataFromFile() {
        String stringNormal = SharedPreferenceUtils.getInstance().getStringNormal("KEY_SEARCH_BEAN", null);
        if (stringNormal != null) {
            SearchBean searchBean = gson.fromJson(stringNormal, SearchBean.class);
            if (searchBean != null) {
                searchRecords.clear();
                List<SearchItemBean> records = searchBean.getRecords();
                if (records != null ) {
                    for (SearchItemBean record : records) {
                        String key = record.getKey();
                        searchRecords.put(key, record);
                    }
                }
            }
        }
    }

    public void saveDataToFile(){
        String json = requireSearchRecords();
        if(json != null){
            SharedPreferenceUtils.getInstance().putStringNormal("KEY_SEARCH_BEAN", json);
        }
    }

    public static class SearchBean {
        List<SearchItemBean> records;

        public List<SearchItemBean> getRecords() {
            return records;
        }

        public void setRecords(List<SearchItemBean> records) {
            this.records = records;
        }
    }

    /**
     * Comparable in descending order of num, so newer searches sort first; e.g. items with num 200
     * and 100 sort as 200 then 100, and equal nums compare as 0.
     */
    public static class SearchItemBean implements Comparable<SearchItemBean> {
        String key;
        long num;

        public SearchItemBean(String key, long num) {
            this.key = key;
            this.num = num;
        }


        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }

        @Override
        public int compareTo(SearchItemBean another) {
            if(another.num < this.num){
                return -1 ;
            }else if(another.num == this.num){
                return 0;
            }else{
                return 1;
            }
        }
    }


}
