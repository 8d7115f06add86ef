/*
 * Binds one tag row: the tag name, a horizontal strip of the tag's videos, and a
 * subscribe/unsubscribe button. A tap on the row opens the tag's info page. A tap on the button,
 * once the login check passes, sends a subscribe or unsubscribe request chosen from the bean's
 * flag. A status-1 reply flips that flag. The bean last bound is kept in a field, so the reply
 * redraws the button only if the row still shows the same tag.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.CommonHorizontalRecycleViewAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.TagBean;
import com.netease.prpr.data.bean.TagVideoBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ToastUtil;
import com.netease.prpr.view.HorizontalRecycleView;

import kale.adapter.item.AdapterItem;

import okhttp3.Call;

/**
 * Function: 首页发现栏的独家栏
 */
public class FoundTagAdapterItem extends BaseAdapterItem implements AdapterItem<TagBean> {
    public TextView tv_tag_name;
    public TextView bt_new_dynamic;
    public HorizontalRecycleView hrv_video;
    public TextView tv_big_event;
    public LinearLayout ll_big_event;
    /**
     * Holds the most recently bound bean. Request callbacks compare their own bean against it by
     * identity.
     */
    private TagBean tagBean;
    public View v_item_divider;
    public View ll_tag_head;

    public FoundTagAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_sub_tag;
    }

    @Override
    public void bindViews(View root) {

        this.rootView = root;
        tv_tag_name = (TextView) rootView.findViewById(R.id.tv_tag_name);
        bt_new_dynamic = (TextView) rootView.findViewById(R.id.bt_new_dynamic);
        hrv_video = (HorizontalRecycleView) rootView.findViewById(R.id.hrv_video);
        tv_big_event = (TextView) rootView.findViewById(R.id.tv_big_event);
        ll_big_event = (LinearLayout) rootView.findViewById(R.id.ll_big_event);
        v_item_divider = rootView.findViewById(R.id.item_divider);
        ll_tag_head = rootView.findViewById(R.id.ll_tag_head);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(final TagBean tagBean, int position) {
        // Also stored in a field. The click handlers below use the final parameter, and redraw the
        // button only while the row still shows this tag.
        this.tagBean = tagBean;
        // Taps that the cards and the button do not take open the info page for this bind's tag
        // id.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startTagInfo(context, tagBean.getTagId());
            }
        });
        // A fresh strip adapter over getHomeTagVideos on each bind, so a recycled row drops the
        // previous tag's videos.
        hrv_video.setAdapter(new CommonHorizontalRecycleViewAdapter<TagVideoBean>(context, tagBean.getHomeTagVideos()) {
            @Override
            public void handleData(CommonHorizontalRecycleViewAdapter<TagVideoBean>.Item item, final TagVideoBean tagVideoBean, int position) {

                ImageLoaderManager.getInstance().loadToImageView(FoundTagAdapterItem.this.context, tagVideoBean.getCover(), item.iv_video_img);
                item.tv_video_name.setText(tagVideoBean.getVideoName());
                item.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startVideo(FoundTagAdapterItem.this.context, tagVideoBean.getVideoId(), tagVideoBean.getType());
                    }
                });
            }
        });

        // The big-event block in this layout is always hidden for this row.
        ll_big_event.setVisibility(View.GONE);
        // tag_pre is a format string whose placeholder receives the tag name.
        tv_tag_name.setText(String.format(context.getString(R.string.tag_pre), tagBean.getTagName()));
        // Redrawn from the bean on each bind, because a recycled row keeps the previous tag's
        // button look.
        updateSubView(tagBean.isHasSubscribed());
        bt_new_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If defaultCheckLogin returns false, the tap does nothing further.
                if (LoginManager.getInstance().defaultCheckLogin(context)) {
                    // The request follows the flag at click time: subscribed sends unsubscribe,
                    // otherwise subscribe. The flag changes only after a status-1 reply, so a
                    // second tap before the reply arrives sends the same request again.
                    if (tagBean.isHasSubscribed() == true) {
                        CommonHttpManager.getInstance().doUnSubscript(tagBean.getTagId(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                // Status 1 clears the local flag and redraws the button. Status 0
                                // shows the server's message, and any other status changes
                                // nothing.
                                if (operationBean.getStatus() == 1) {
                                    tagBean.setHasSubscribed(false);
                                    // Example: the row showed tag A and was rebound to tag B
                                    // before A's reply came. A's bean is still set to false, but
                                    // the field now holds B, so B's button is left untouched.
                                    if (tagBean == FoundTagAdapterItem.this.tagBean) {
                                        updateSubView(tagBean.isHasSubscribed());
                                    }
                                } else if (operationBean.getStatus() == 0) {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // On failure the flag stays as it was, and the exception's full string
                            // is shown as a toast.
                            @Override
                            public void onError(Call request, Exception e, int status) {
                                ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        CommonHttpManager.getInstance().doSubscript(tagBean.getTagId(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                // Same status handling as the unsubscribe branch: 1 sets the flag
                                // and redraws, 0 shows the message.
                                if (operationBean.getStatus() == 1) {
                                    tagBean.setHasSubscribed(true);
                                    if (tagBean == FoundTagAdapterItem.this.tagBean) {
                                        updateSubView(tagBean.isHasSubscribed());
                                    }
                                } else if (operationBean.getStatus() == 0) {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Call request, Exception e, int status) {
                                // This branch shows only the exception message in the toast; the
                                // flag is likewise left unchanged.
                                ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Switches text, background and text color together. true gives the un_subscribe label on the
     * subscribed background in gray, and false gives the subscription label on the subscribe
     * background in white.
     */
    private void updateSubView(boolean isSub) {
        if (isSub) {
            bt_new_dynamic.setText(R.string.un_subscribe);
            bt_new_dynamic.setBackgroundResource(R.drawable.btn_subed_follow_selector);
            bt_new_dynamic.setTextColor(context.getResources().getColor(R.color.text_graycc));
        } else {
            bt_new_dynamic.setText(R.string.subscription);
            bt_new_dynamic.setBackgroundResource(R.drawable.btn_sub_selector);
            bt_new_dynamic.setTextColor(context.getResources().getColor(R.color.text_white));
        }
    }
}
