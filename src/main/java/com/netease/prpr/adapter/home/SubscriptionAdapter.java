/*
 * Generic adapter for subscription lists of BaseBean subtypes, in which each bean's data type
 * picks the row item. Headers (8), top entries (201), tag rows (6) and sub-tag rows (7) can be
 * mixed in one list. getItemType supplies the type that createItem later receives.
 */
package com.netease.prpr.adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.prpr.adapter.item.FoundTagAdapterItem;
import com.netease.prpr.adapter.item.ItemHeaderAdapterItem;
import com.netease.prpr.adapter.item.SubTagAdapterItem;
import com.netease.prpr.adapter.item.TopAdapterItem;
import com.netease.prpr.data.bean.BaseBean;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class SubscriptionAdapter<T extends BaseBean> extends CommonRcvAdapter<T> {
    Context context;

    public SubscriptionAdapter(Context context, @Nullable List<T> datas) {
        super(datas);
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterItem createItem(Object type) {
        AdapterItem adapterItem = null;
        // Codes 6 and 8 reuse the same item classes as the discovery adapter, so beans with those
        // types look the same in both lists.
        int flag = (int)type;
        switch (flag) {
            case 8:
                adapterItem = new ItemHeaderAdapterItem(context);
                break;
            case 201:
                adapterItem = new TopAdapterItem(context);
                break;
            case 6:
                adapterItem = new FoundTagAdapterItem(context);
                break;
            case 7:
                adapterItem = new SubTagAdapterItem(context);
                break;
        }

        return adapterItem;
    }

    @Override
    public Object getItemType(T baseBean) {
        return baseBean.getDataType();
    }
}
