/*
 * Binds a Tag to a user tag row that shows the tag's name, its combined work count and a subscribe
 * toggle. handleData sets the row click to open the tag page, fills the texts, and draws the
 * toggle through updateSubView, which also sets the push bell beside the name through
 * processPushBellStatus. Tapping the toggle, after a login check, sends a subscribe or unsubscribe
 * request based on the tag's current flag. On a status of 1 the callback flips the flag on the
 * same Tag object, clears its notification flag and redraws the toggle and bell. bindViews must
 * run first, since it supplies the views and both bell drawables.
 */
package com.netease.prpr.adapter.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

public class UserTagAdapterItem extends BaseAdapterItem<Tag> {

    public TextView tv_tag_name, tv_work_num;
    public TextView bt_new_dynamic;
    /**
     * Loaded once per bindViews and reused by every processPushBellStatus call on this row.
     */
    private Drawable bell_open;
    private Drawable bell_close;

    public UserTagAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_user_tag;
    }

    @Override
    public void bindViews(View root) {
        this.rootView = root;
        this.tv_tag_name = (TextView) this.rootView.findViewById(R.id.tv_tag_name);
        this.bt_new_dynamic = (TextView) this.rootView.findViewById(R.id.bt_new_dynamic);
        this.tv_work_num = (TextView) this.rootView.findViewById(R.id.tv_work_num);
        bell_open = rootView.getResources().getDrawable(R.drawable.prpr_push_bell_taglist_open);
        bell_close = rootView.getResources().getDrawable(R.drawable.prpr_push_bell_taglist_close);
    }

    @Override
    public void setViews() {
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void handleData(final Tag tag, int position) {
        this.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtils.startVipTagInfo(context, Long.valueOf(tag.getTagId()));
            }
        });
        // The group_pre format string receives the tag name as its only argument.
        this.tv_tag_name.setText(String.format(this.context.getString(R.string.group_pre), tag.getName()));
        // The mix and mad counts are summed, converted to int and then formatted for display, so 3
        // mixes and 4 mads give 7 before parseShowCount.
        String workCount = CommonUtil.parseShowCount(CommonUtil.convertLongToInt(tag.getMixCount() + tag.getMadCount()));
        this.tv_work_num.setText(String.format(this.context.getString(R.string.group_work), workCount));
        // Drawing the toggle from the tag's current flag here makes a recycled row match the newly
        // bound tag.
        updateSubView(tag);
        this.bt_new_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests are sent only when the login check returns true.
                if (LoginManager.getInstance().defaultCheckLogin(context)) {
                    // The current flag chooses the request: a subscribed tag is unsubscribed, and
                    // any other tag is subscribed.
                    if (true == tag.isHasSubscribed()) {
                        CommonHttpManager.getInstance().doUnSubscript(Long.valueOf(tag.getTagId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                // Status 1 means the server applied the change, so the local flag
                                // is cleared, notification is cleared and the row is redrawn.
                                // Status 0 only shows the server message, and any other status
                                // changes nothing.
                                if (1 == status) {
                                    tag.setHasSubscribed(false);
                                    tag.setHasNotification(false);
                                    updateSubView(tag);
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                } else if (0 == status) {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On failure the exception text is shown, and the flags and views
                                // stay as they were.
                                ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        CommonHttpManager.getInstance().doSubscript(Long.valueOf(tag.getTagId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                // On success the tag becomes subscribed with notification off, so
                                // the bell shows its closed icon; unlike unsubscribe, no message
                                // is shown.
                                if (1 == status) {
                                    tag.setHasSubscribed(true);
                                    tag.setHasNotification(false);
                                    updateSubView(tag);
                                } else if (0 == status) {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 根据款题是否被订阅及订阅后是否设置了推送情况，将 推送Logo 显示为不同状态
     */
    private void processPushBellStatus(Tag tag) {
        // The bell sits at the right end of the name. Subscribed with notification shows
        // bell_open, subscribed without it shows bell_close, and unsubscribed removes all compound
        // drawables; a null tag leaves the icons untouched.
        if (tag != null) {
            if (tag.isHasSubscribed()) {
                if (tag.isHasNotification()) {
                    tv_tag_name.setCompoundDrawablesWithIntrinsicBounds(null, null, bell_open, null);
                } else {
                    tv_tag_name.setCompoundDrawablesWithIntrinsicBounds(null, null, bell_close, null);
                }
            } else {
                tv_tag_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Sets the toggle's text, background and text color from the subscribed flag, then refreshes
     * the bell, so the toggle and bell agree after each call.
     */
    private void updateSubView(Tag tag) {
        if (tag.isHasSubscribed()) {
            this.bt_new_dynamic.setText(R.string.un_subscribe);
            this.bt_new_dynamic.setBackgroundResource(R.drawable.userinfo_un_sub_tag_btn_selector);
            this.bt_new_dynamic.setTextColor(context.getResources().getColor(R.color.prpr_info_tag_text_un_selected_color));
        } else {
            this.bt_new_dynamic.setText(R.string.subscription);
            this.bt_new_dynamic.setBackgroundResource(R.drawable.userinfo_sub_tag_btn_selector);
            this.bt_new_dynamic.setTextColor(context.getResources().getColor(R.color.prpr_info_tag_text_selected_color));
        }
        processPushBellStatus(tag);
    }
}
