/*
 * Creates the rows of user, follow and message lists. getItemViewType starts from the base type
 * and refines two data types by their content. A type 14 bean whose food type is 2 becomes type
 * 13. For type 15 beans, message type 1 becomes 16, 2 becomes 17 and 3 becomes 21. createItem then
 * maps each type to its row, and unmatched types get a follow row.
 */
package com.netease.prpr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.prpr.adapter.item.FansListItem;
import com.netease.prpr.adapter.item.FollowAdapterItem;
import com.netease.prpr.adapter.item.MessageCenterCommentItem;
import com.netease.prpr.adapter.item.MessageCenterLikeItem;
import com.netease.prpr.adapter.item.MessageCenterNewFansItem;
import com.netease.prpr.adapter.item.NotDataAdapterItem;
import com.netease.prpr.adapter.item.TagDynamicCutAdapterItem;
import com.netease.prpr.adapter.item.UserCutAdapterItem;
import com.netease.prpr.adapter.item.UserMixMadAdapterItem;
import com.netease.prpr.adapter.item.UserTagAdapterItem;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.MessageBean;
import com.netease.prpr.data.bean.businessbean.DynamicInfo;

import java.util.List;

public class UserInfoAdapter extends PrRcvAdapter<BaseBean> {
    private static final String TAG = "UserInfoAdapter";
    Context mContext;

    public UserInfoAdapter(Context context, @Nullable List<BaseBean> data) {
        super(data);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The base view type is kept unless one of the checks below replaces it.
        int viewType = super.getItemViewType(position);
        BaseBean bean = getData().get(position);
        if(14 == bean.getDataType()){
            // Assumes every type 14 bean is a DynamicInfo with a non-null food, since it is cast
            // and read without checks.
            DynamicInfo dynamicInfo = (DynamicInfo)bean;
            int type = dynamicInfo.getFood().getType();
            // Any other food type keeps the base view type.
            if(type == 2){
                viewType = 13;
            }
        }

        if(15 == bean.getDataType()){
            // Example: a type 15 bean with message type 2 becomes view type 17 and is drawn by
            // MessageCenterLikeItem; message types outside 1 to 3 keep the base view type.
            MessageBean messageBean =  (MessageBean)bean;
            if(messageBean.getMessageType() == 1){
                viewType = 16;
            }else if (messageBean.getMessageType() == 2){
                viewType = 17;
            }else if (messageBean.getMessageType() == 3){
                viewType = 21;
            }
        }
        return viewType;
    }

    @NonNull
    @Override
    public AdapterItem createItem(int type) {
        AdapterItem item;
        switch (type) {
            case 5:
                item = new UserCutAdapterItem(mContext);
                break;
            case 10:
                item = new FollowAdapterItem(mContext);
                break;
            case 11:
                item = new UserTagAdapterItem(mContext);
                break;
            case 12:
                item = new UserMixMadAdapterItem(mContext);
                break;
            case 13:
                item = new TagDynamicCutAdapterItem(mContext);
                break;
            // Types 10 and 14 and the default case all produce the same follow row.
            case 14:
                item = new FollowAdapterItem(mContext);
                break;
            case 16:
                item = new MessageCenterNewFansItem(mContext);
                break;
            case 17:
                item = new MessageCenterLikeItem(mContext);
                break;
            case 18:
                item = new FansListItem(mContext);
                break;
            case 21:
                item = new MessageCenterCommentItem(mContext);
                break;
            case 202:
                item = new NotDataAdapterItem(mContext);
                break;
            default:
                item = new FollowAdapterItem(mContext);
                break;
        }
        return item;

    }
}
