/*
 * Binds one tag card: the tag name, a subscribe button and a horizontal strip of that tag's
 * videos. bindViews looks up the views and fixes the divider at 1 dp high and the button at 60 dp
 * wide; handleData then fills them for a TagBean and installs click handlers. A subscribe click
 * must first pass a login check. It then calls subscribe or unsubscribe depending on the bean's
 * current flag, and on success flips the flag and redraws through updateSubView. The video strip
 * gets a new adapter on every bind, built from the tag's home videos.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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
import com.netease.prpr.utils.UIUtil;
import com.netease.prpr.view.HorizontalRecycleView;

import kale.adapter.item.AdapterItem;

import okhttp3.Call;

public class SubTagHeadAdapterItem extends BaseAdapterItem implements AdapterItem<TagBean> {


    public ImageView iv_head;
    public TextView tv_head;
    public LinearLayout ll_tag_head;
    public TextView tv_tag_name;
    public TextView tv_new_dynamic;
    public HorizontalRecycleView hrv_video;
    public View item_divider;
    public TextView tv_big_event;
    public LinearLayout ll_big_event;
    private TagBean tagBean;

    public SubTagHeadAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_hot_tag;
    }

    @Override
    public void bindViews(View root) {
        // rootView is the inherited field that handleData hangs the row click on, so bindViews has
        // to run before handleData.
        rootView = root;
        iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
        tv_head = (TextView) rootView.findViewById(R.id.tv_head);
        ll_tag_head = (LinearLayout) rootView.findViewById(R.id.ll_tag_head);
        tv_tag_name = (TextView) rootView.findViewById(R.id.tv_tag_name);
        tv_new_dynamic = (TextView) rootView.findViewById(R.id.tv_new_dynamic);
        hrv_video = (HorizontalRecycleView) rootView.findViewById(R.id.hrv_video);
        tv_big_event = (TextView) rootView.findViewById(R.id.tv_big_event);
        ll_big_event = (LinearLayout) rootView.findViewById(R.id.ll_big_event);

        item_divider = rootView.findViewById(R.id.item_divider);
        // The divider height and button width are set in code, with 1 dp and 60 dp converted to
        // pixels for this screen, so these sizes replace the values in the layout file.
        item_divider.getLayoutParams().height = UIUtil.dip2px(context, 1);
        item_divider.setBackgroundColor(context.getResources().getColor(R.color.split_line));

        tv_new_dynamic.getLayoutParams().width = UIUtil.dip2px(context, 60);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final TagBean tagBean, int position) {
        // The field keeps the current bean, while the click handlers read the final parameter and
        // redraw the button only while the row still shows this tag.
        this.tagBean = tagBean;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the bean captured by this bind, so a tap opens the tag that was shown when
                // the row was last bound.
                IntentUtils.startTagInfo(context, tagBean.getTagId());

            }
        });

        // The tag_pre string resource is used as a format pattern and receives the tag name as its
        // argument.
        String tagName = String.format(context.getString(R.string.tag_pre), tagBean.getTagName());
        tv_tag_name.setText(tagName);
        // Sets the button from the stored flag on every bind, so a recycled row never keeps the
        // previous tag's label.
        updateSubView(tagBean.isHasSubscribed());

        tv_new_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the login check returns false, the tap ends here: no request is sent and
                // the flag stays as it is.
                if (LoginManager.getInstance().defaultCheckLogin(context)) {

                    // The flag is read at tap time, so the same button alternates between
                    // unsubscribe and subscribe requests as each successful answer flips it.
                    if (tagBean.isHasSubscribed()) {
                        CommonHttpManager.getInstance().doUnSubscript(tagBean.getTagId(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {

                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                if (status == 1) {
                                    // On status 1 the flag is set to unsubscribed, and the button
                                    // is redrawn from it. Status 0 shows the server's message, and
                                    // any other status is ignored.
                                    tagBean.setHasSubscribed(false);
                                    if (tagBean == SubTagHeadAdapterItem.this.tagBean) {
                                        updateSubView(tagBean.isHasSubscribed());
                                    }
                                } else if (status == 0) {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A transport failure shows the exception's text and leaves the
                                // subscription flag unchanged.
                                ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // This branch has the same shape as the unsubscribe branch, but on status
                        // 1 it sets the flag to true before the same row-identity check and
                        // redraw.
                        CommonHttpManager.getInstance().doSubscript(tagBean.getTagId(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {

                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                if (status == 1) {
                                    tagBean.setHasSubscribed(true);
                                    if (tagBean == SubTagHeadAdapterItem.this.tagBean) {
                                        updateSubView(tagBean.isHasSubscribed());
                                    }
                                } else if (status == 0) {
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

        // The big-event row is hidden on every bind, and this item never fills it.
        ll_big_event.setVisibility(View.GONE);

        // A fresh adapter is made on each bind from the tag's home video list. It replaces
        // whatever the strip showed for a previous tag.
        CommonHorizontalRecycleViewAdapter<TagVideoBean> commonHorizontalRecycleViewAdapter = new CommonHorizontalRecycleViewAdapter<TagVideoBean>(tagBean.getHomeTagVideos()) {
            @Override
            public Object getItemType(TagVideoBean baseBean) {
                // Returns the bean's type as the view type, except that type 2 maps to 5. For
                // example, types 1 and 3 stay 1 and 3, while type 2 becomes 5.
                int ret = baseBean.getType();
                if (baseBean.getType() == 2) {
                    ret = 5;
                }
                return ret;
            }

            @Override
            public void handleData(Item item, final TagVideoBean tagVideoBean, int position) {
                ImageLoaderManager.getInstance().loadToImageView(context, tagVideoBean.getCover(), item.iv_video_img);
                item.tv_video_name.setText(tagVideoBean.getVideoName());
                item.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the bean's own type, not the mapped view type, so a type 2 video
                        // still opens with 2.
                        IntentUtils.startVideo(context, tagVideoBean.getVideoId(), tagVideoBean.getType());
                    }
                });
            }
        };
        hrv_video.setAdapter(commonHorizontalRecycleViewAdapter);
        // The tag header section is made visible only after its name, button and strip have been
        // filled.
        ll_tag_head.setVisibility(View.VISIBLE);


    }

    /**
     * Subscribed shows the un_subscribe label with gray text on the subscribed background;
     * otherwise it shows the subscription label in white on the plain background. Both branches
     * set the text, background and color, so a reused view never mixes the two looks.
     */
    private void updateSubView(boolean hasSubscribed) {
        if (hasSubscribed) {
            tv_new_dynamic.setText(R.string.un_subscribe);
            tv_new_dynamic.setBackgroundResource(R.drawable.btn_subed_follow_selector);
            tv_new_dynamic.setTextColor(context.getResources().getColor(R.color.text_graycc));
        } else {
            tv_new_dynamic.setText(R.string.subscription);
            tv_new_dynamic.setBackgroundResource(R.drawable.btn_sub_selector);
            tv_new_dynamic.setTextColor(context.getResources().getColor(R.color.text_white));
        }
    }
}
