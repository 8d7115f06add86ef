/*
 * Shows a tag's profile header above two tabs, works and dynamics, and lets the user subscribe to
 * the tag and switch its push notifications. initWindow inflates the header into the collapsing
 * toolbar and wires the buttons, initData sets the tabs and starts the tag request, and initView
 * calls loadData with mtag. If the response has not arrived by then, mtag is null and only the
 * follow button is disabled. A successful response stores the tag in mtag, binds the header views
 * and fills them in. Subscribe and bell taps send requests and, on status 1, update mtag, the
 * views and broadcasts.
 */
package com.netease.prpr.activity.info;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.fragment.InfoFragmentAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.businessbean.TagInfo;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.fragment.info.CommonDynamicFragment;
import com.netease.prpr.fragment.info.CommonWorkFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.PushServiceUtil;
import com.netease.prpr.utils.SharedPreferenceUtils;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

public class TagInfoFragmentActivity extends BaseInfoFragmentActivity {
    private View headerView;
    private TextView tv_user_name;
    private TextView tv_user_description;
    private TextView tv_num_fans;
    private View rl_back;
    private View rl_more;
    private Button btn_follow;
    /**
     * Created on the thread that builds the activity; setFollow posts its button updates through
     * it.
     */
    Handler handler = new Handler();
    private Tag mtag;
    private TextView fansName;
    /**
     * Local copy of the fans count. loadData seeds it, and it moves by one on each successful
     * subscribe or unsubscribe without a refetch.
     */
    private long followedCount;
    private ImageView iv_push_bell;
    private View ll_spandable_container;
    /**
     * Preference key that limits the bell tip in processBellTips to a single showing, kept across
     * launches.
     */
    private static final String PUSH_TIP_HAD_SHOW = "push_tip_had_show";
    @Override
    protected void initWindow() {
        super.initWindow();
        // Added at index 0 so the header is drawn first, behind the toolbar's other children.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_taginfo_vip, null);
        collapsingToolbarLayout.addView(headerView, 0);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
        tv_num_fans = (TextView) headerView.findViewById(R.id.tv_num_fans);
        fansName = (TextView) headerView.findViewById(R.id.tv_fans_name);
        btn_follow = (Button) headerView.findViewById(R.id.btn_follow);

        rl_more = findViewById(R.id.rl_more);
        rl_back = findViewById(R.id.rl_back);
        rl_more.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        initPushBell();
    }


    private void initPushBell() {
        iv_push_bell = (ImageView)findViewById(R.id.iv_push_bell);
        iv_push_bell.setOnClickListener(this);
        // The bell starts invisible; updatePushBellStatus shows it for a subscribed tag and hides
        // it with GONE otherwise.
        iv_push_bell.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void initData() {
        super.initData();
        fragmentItems = new InfoFragmentAdapter.FragmentItem[]{
                new InfoFragmentAdapter.FragmentItem(getString(R.string.work_tag), CommonWorkFragment.class),
                new InfoFragmentAdapter.FragmentItem(getString(R.string.dynamic), CommonDynamicFragment.class)};

        btn_follow.setOnClickListener(this);
        type = 2;
        getTagInfo(this,id);
        // Hands the launching intent and the tag id, under the key tagID, to the push open
        // tracking.
        PushServiceUtil.trackPushMsgOpenEvent(getIntent(), "tagID", String.valueOf(id));
    }

    @Override
    protected void initView() {
        super.initView();
        loadData(mtag);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        getTagInfo(this,id);
    }

    /**
     * A null tag only disables the follow button and leaves the rest of the header untouched. This
     * keeps the follow handler, which reads mtag, from running before a tag exists.
     */
    private void loadData(Tag tag) {
        if (tag == null) {
            btn_follow.setClickable(false);
            return;
        } else {
            btn_follow.setClickable(true);
        }
        ImageLoaderManager.getInstance().loadToImageView(this, tag.getCover(), iv_bg);
        // The pager adapter is set only once a tag is present, so the tabs fill in after the tag
        // info loads.
        id_stickynavlayout_viewpager.setAdapter(mAdapter);
        String name = tag.getName();
        tv_user_name.setText(name);
        tv_title.setText(name);
        processVipTag(tag);
        tv_num_fans.setText(tag.getFansCount()+"");
        // Seeds the counter that updateFollowed changes locally. For example, 10 fans become 11
        // after a successful subscribe and 10 again after an unsubscribe.
        followedCount = tag.getFansCount();
        setFollow(tag.isHasSubscribed());
        fansName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startFansListActivity(TagInfoFragmentActivity.this,fansName,0L,id,0L);
            }
        });
        loadBgImage(this, tag.getCover(), iv_bg);
        // false suppresses the toast, since this is a load and not a user change.
        updatePushBellStatus(tag,false);

    }




    protected void getTagInfo(Context activity, long tagId) {
        CommonHttpManager.getInstance().loadTagInfo(tagId, new CommonHttpManager.IJsonObjectParse<TagInfo>() {
            @Override
            public void parseObject(TagInfo infoBean) {
                if (infoBean == null) {
                    finish();
                } else {
                    mtag = infoBean.getTag();
                    // processBgInfo must run before loadData, because processVipTag writes to
                    // tv_user_description and ll_spandable_container, which are looked up only
                    // there.
                    processBgInfo(headerView);
                    loadData(mtag);
                    // Runs after loadData so the bell visibility it checks has already been set.
                    processBellTips(mtag);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                TagInfoFragmentActivity.this.finish();
            }
        });
    }

    /**
     * Looks up header views into fields, some of them inherited (iv_bg, iv_bg_alpha, infoView). It
     * then swaps the mask background for the tag mask and sizes the background image against the
     * info view.
     */
    public void processBgInfo(View headerView) {
        ll_spandable_container = headerView.findViewById(R.id.ll_spandable_container);
        tv_user_description = (TextView) headerView.findViewById(R.id.tv_user_description);
        iv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
        iv_bg_alpha = headerView.findViewById(R.id.iv_bg_alpha);
        infoView = headerView.findViewById(R.id.ll_info_root_view);
        iv_bg_alpha.setBackgroundResource(0);
        iv_bg_alpha.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_info_mask_tag));
        updateBgImageSize(infoView, iv_bg);
    }

    private void setFollow(final boolean hasFollowed) {
        // Posting queues the change on the handler's thread after current work. Only the label
        // differs between the two states; background and text color are the same.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasFollowed) {
                    btn_follow.setText(getString(R.string.subscribed));
                    btn_follow.setBackgroundResource(R.drawable.bg_need_follow_bt);
                    btn_follow.setTextColor(getResources().getColor(R.color.text_white));
                } else {
                    btn_follow.setText(getString(R.string.subscription));
                    btn_follow.setBackgroundResource(R.drawable.bg_need_follow_bt);
                    btn_follow.setTextColor(getResources().getColor(R.color.text_white));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_push_bell:
                processPushAction(mtag);
                break;

            case R.id.rl_more:
                if (!LoginManager.getInstance().hasLogin()) {
                    IntentUtils.startLogin(this);
                    return;
                } else {
                    prPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mtag != null){
                                IntentUtils.startInformActivity(TagInfoFragmentActivity.this,5,mtag.getTagId());
                            }
                        }
                    });
                    prPopupWindow.showAsDropDown(rl_more);
                }

                break;
            case R.id.btn_follow:
                // When the login check fails, the click ends here and super.onClick is skipped.
                if(!LoginManager.getInstance().defaultCheckLogin(this)){
                    return ;
                }

                // mtag's current state picks unsubscribe or subscribe; the button is clickable
                // only after loadData received a non-null tag.
                if (mtag.isHasSubscribed()) {
                    CommonHttpManager.getInstance().doUnSubscript(id, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                        @Override
                        public void parseObject(OperationBean operationBean) {
                            // Only status 1 applies the change; any other status leaves mtag and
                            // the views as they were.
                            if(operationBean.getStatus() == 1){
                                mtag.setHasSubscribed(false);
                                // Notifications are cleared together with the subscription, so a
                                // later resubscribe starts with a closed bell, and the bell is
                                // then hidden because the tag is unsubscribed.
                                mtag.setHasNotification(false);
                                setFollow(false);
                                updateSubscribe(false);
                                updateFollowed(false);
                                updatePushBellStatus(mtag,false);
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.makeText(TagInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    CommonHttpManager.getInstance().doSubscript(id, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                        @Override
                        public void parseObject(OperationBean operationBean) {
                            if(operationBean.getStatus() == 1){
                                mtag.setHasSubscribed(true);
                                setFollow(true);
                                updateSubscribe(true);
                                updateFollowed(true);
                                updatePushBellStatus(mtag,false);
                                // After a successful subscribe, the bell tip window opens anchored
                                // to the now visible bell.
                                PushServiceUtil.showPushTagMsgWindow(TagInfoFragmentActivity.this,iv_push_bell,getResources().getString(R.string.prpr_push_bell_tips));
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.makeText(TagInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Broadcasts the tag id under a subscribe or unsubscribe action. It reads mtag, so it is
     * called only after a successful subscription change.
     */
    private void updateSubscribe(boolean isSub){
        Intent intent = new Intent();
        intent.putExtra("tagId",mtag.getTagId());
        if(isSub ){
            intent.setAction(Constant.ACTION_UPDATE_DATA_SUBSCRIBE);
        }else{
            intent.setAction(Constant.ACTION_UPDATE_DATA_UNSUBSCRIBE);
        }
        sendBroadcast(intent);
    }


    /**
     * Toggles push notifications for the tag. Nothing happens for an unsubscribed tag, and the
     * current notification flag picks which request is sent.
     */
    private void processPushAction(final Tag tagInfoBean){
        if(!LoginManager.getInstance().defaultCheckLogin(this)){
            return ;
        }
        if(tagInfoBean.isHasSubscribed()){
            if(tagInfoBean.isHasNotification()){
                CommonHttpManager.getInstance().doUnSubscriptPushTagMsg(id, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                    @Override
                    public void parseObject(OperationBean operationBean) {
                        if(operationBean.getStatus() == 1){
                            tagInfoBean.setHasNotification(false);
                            // true shows the toast, since this follows the user's own change.
                            updatePushBellStatus(tagInfoBean,true);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.makeText(TagInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                CommonHttpManager.getInstance().doSubscriptPushTagMsg(id, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                    @Override
                    public void parseObject(OperationBean operationBean) {
                        if(operationBean.getStatus() == 1){
                            tagInfoBean.setHasNotification(true);
                            updatePushBellStatus(tagInfoBean,true);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.makeText(TagInfoFragmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Sets the bell icon from the notification flag and shows the bell only for a subscribed tag;
     * needShowToastTip adds a toast for the new state. Every call with a subscribed tag broadcasts
     * the push change, plain loads included.
     */
    private void updatePushBellStatus(Tag tagInfoBean,boolean needShowToastTip){
        if(tagInfoBean != null && tagInfoBean.isHasSubscribed()){
            if(tagInfoBean.isHasNotification()){
                iv_push_bell.setImageResource(R.drawable.prpr_push_bell_tag_open);
                if(needShowToastTip){
                    ToastUtil.showCustomToast(this,getString(R.string.prpr_push_subscribe),R.drawable.prpr_toast_success);
                }
            }else{
                iv_push_bell.setImageResource(R.drawable.prpr_push_bell_tag_close);
                if(needShowToastTip){
                    ToastUtil.showCustomToast(this,getString(R.string.prpr_push_un_subscribe),R.drawable.prpr_toast_fail);
                }
            }
            iv_push_bell.setVisibility(View.VISIBLE);
            //发送推送状态变更广播
            Intent intent = new Intent();
            intent.setAction(Constant.ACTION_UPDATE_INFO_TAG_PUSH_CHANGE);
            sendBroadcast(intent);
        }else{
            iv_push_bell.setVisibility(View.GONE);
        }
    }

    private void processBellTips(Tag tagInfoBean){
        // All five conditions must hold: a tag, a visible bell, the tip not yet shown, a
        // subscribed tag, and notifications off. The flag is stored right after showing, so the
        // tip appears only once while the preference persists.
        if(tagInfoBean != null && iv_push_bell.getVisibility() == View.VISIBLE && !SharedPreferenceUtils.getInstance().getBoolean(PUSH_TIP_HAD_SHOW,false) && tagInfoBean.isHasSubscribed() && !tagInfoBean.isHasNotification()){
            PushServiceUtil.showPushTagMsgWindow(this,iv_push_bell,getResources().getString(R.string.prpr_push_bell_tips));
            SharedPreferenceUtils.getInstance().putBoolean(PUSH_TIP_HAD_SHOW,true);
        }
    }


    private void processVipTag(Tag tag) {
        if (tag != null) {
            // The description shows only when tagMark is not 1 and the text is non-empty;
            // otherwise it is cleared and its container hidden. A null tag changes nothing.
            if(tag.getTagMark() != 1 && !TextUtils.isEmpty(tag.getDesc())){
                tv_user_description.setText(tag.getDesc());
                ll_spandable_container.setVisibility(View.VISIBLE);
            }else{
                tv_user_description.setText("");
                ll_spandable_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adjusts the local count by one to match a confirmed server change and shows a success or
     * failure style toast without refetching the tag.
     */
    private void updateFollowed(boolean isFollowed) {
        if(isFollowed){
            followedCount = followedCount + 1;
            tv_num_fans.setText(followedCount + "");
            ToastUtil.showCustomToast(this,getString(R.string.msg_sub),R.drawable.prpr_toast_success);

        }else{
            followedCount = followedCount - 1;
            tv_num_fans.setText(followedCount + "");
            ToastUtil.showCustomToast(this,getString(R.string.msg_un_sub),R.drawable.prpr_toast_fail);
        }
    }
}
