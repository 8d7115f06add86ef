/*
 * Creates the rows of a paged feed and guide list from their view type. Type 9 is an empty bottom,
 * 8 a tag header, 303 a guide header and 301 a feed tag row. Type 302 is a guide row, 400 loading,
 * 401 error and 202 no data; anything else also gets an empty bottom. Guide rows call back after a
 * change. The adapter then scans all its data and tells selectListener whether any guide is
 * subscribed. Error rows receive reloadListener at creation.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.prpr.adapter.item.EmptyBottomAdapterItem;
import com.netease.prpr.adapter.item.ErrorDataAdapterItem;
import com.netease.prpr.adapter.item.FeedTagAdapterItem;
import com.netease.prpr.adapter.item.FeedTagHeaderAdapterItem;
import com.netease.prpr.adapter.item.GuideAdapterItem;
import com.netease.prpr.adapter.item.GuideHeaderAdapterItem;
import com.netease.prpr.adapter.item.LoadingAdapterItem;
import com.netease.prpr.adapter.item.NotDataFillAdapterItem;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.GuideBean;
import com.netease.prpr.fragment.home.v3.GuideContentFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageMoreAdapter extends PrRcvAdapter<BaseBean> {
    private static final String TAG = "PageMoreAdapter";
    Context mContext;
    GuideContentFragment.SelectListener selectListener;
    ErrorDataAdapterItem.ReloadListener reloadListener;
    public Map<String, BaseBean> videoMap = new HashMap<>();

    public PageMoreAdapter(Context context,@Nullable List<BaseBean> data) {
        super(data);
        this.mContext = context;
    }

    /**
     * 设置当item是被选择的某种状态要监听
     * **/
    public void setSelectListener(GuideContentFragment.SelectListener selectListener) {
        // The listener is read on every check, so it can be set or replaced at any time; while it
        // is null, checks do nothing.
        this.selectListener = selectListener;
    }

    /**
     * 设置错误数据重新加载
     * **/
    public void setReloadListener(ErrorDataAdapterItem.ReloadListener reloadListener) {
        // Read only when an error row is created, so it must be set before those rows exist;
        // earlier rows keep whatever value was set then.
        this.reloadListener = reloadListener;
    }

    @NonNull
    @Override
    public AdapterItem createItem(int type) {
        AdapterItem item;

        switch (type) {
            case 9:
                item = new EmptyBottomAdapterItem(mContext);
                break;
            case 8:
                item = new FeedTagHeaderAdapterItem(mContext);
                break;
            case 302:
                item = new GuideAdapterItem(mContext);
                ((GuideAdapterItem) item).setCheckSelectListener(new GuideAdapterItem.CheckSelectListener() {
                    @Override
                    public void check() {
                        // Without a listener the scan is skipped entirely.
                        if(selectListener != null){
                            boolean isHaveSelect = false;
                            List<BaseBean> beans = getData();
                            // The scan stops at the first subscribed guide: for guides [no, yes,
                            // no] it ends at the second and calls hasItemSelected; if none is
                            // subscribed it calls notItemSelected.
                            for(BaseBean baseBean : beans){
                                // The type check comes before the cast, so headers, loading and
                                // other beans are never cast to GuideBean.
                                if(baseBean.getDataType() == 302){
                                    GuideBean guideBean = (GuideBean)baseBean;
                                    if( guideBean.isHasSubscribed() ){
                                        isHaveSelect = true;
                                        break;
                                    }
                                }
                            }
                            if( isHaveSelect ){
                                selectListener.hasItemSelected();
                            }else {
                                selectListener.notItemSelected();
                            }
                        }
                    }
                });
                ((GuideAdapterItem) item).setBaseBeanCommonRcvAdapter(this);
                break;
            case 303:
                item = new GuideHeaderAdapterItem(mContext);
                break;
            case 301:
                item = new FeedTagAdapterItem(mContext);
                 ((FeedTagAdapterItem)item).setBaseBeanCommonRcvAdapter(this);
                break;
            case 400:
                item = new LoadingAdapterItem(mContext);
                break;
            case 401:
                item = new ErrorDataAdapterItem(mContext);
                ((ErrorDataAdapterItem) item).setReloadListener(reloadListener);
                break;
            case 202:
                item = new NotDataFillAdapterItem(mContext);
                break;
            default:
                item = new EmptyBottomAdapterItem(mContext);
                break;
        }
        return item;

    }
}
