/*
 * Binds one DynamicInfo, which carries a user, a description, a date and a Food, to a follow-feed
 * row and wires up its actions. handleData fills in the avatar, name, linked description, post
 * time and the food's cover, title, score, counts and duration. It then installs click listeners:
 * the avatar and name open the user page, like and collect send a request chosen from the current
 * flag, share builds a ShareInfo, and the detail area opens the video. likeNumber is shared by
 * handleData and both like helpers, so after a reply the count comes from it rather than from the
 * food. bindViews must run before handleData.
 */
package com.netease.prpr.adapter.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.TextViewLinkController;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.businessbean.DynamicInfo;
import com.netease.prpr.data.bean.businessbean.ShareInfo;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.ShareUtil;
import com.netease.prpr.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.Call;

public class FollowAdapterItem extends BaseAdapterItem<DynamicInfo> {
    public RoundedImageView iv_avatar;

    public TextView tv_user_name;
    public TextView desc;
    public TextView date;

    public ImageView iv_video_img;
    public TextView tv_video_name;
    public TextView tv_score;
    public TextView tv_time;

    public TextView tv_play_num;
    public TextView tv_up_num;
    public TextView tv_point_num;

    /**
     * Like button: ll_point takes the click, and iv_point's icon is swapped by updateLick and
     * updateLickNum. The count is shown in tv_point_num.
     */
    public ImageView iv_point;
    public TextView tv_point;
    public LinearLayout ll_point;

    /**
     * Collect button: ll_save takes the click, and updateSave swaps iv_save's icon.
     */
    public ImageView iv_save;
    public TextView tv_save;
    public LinearLayout ll_save;

    /**
     * Share button: ll_share's listener sends the share, and its context is cast to an Activity.
     */
    public ImageView iv_share;
    public TextView tv_share;
    public LinearLayout ll_share;

    /**
     * Clickable area that opens the video detail page.
     */
    private LinearLayout ll_into_detail;

    /**
     * formatter is for the post time. durationFormatter formats the food duration as minutes and
     * seconds, in UTC so the device's zone adds no offset.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM.dd HH:mm");
    private SimpleDateFormat durationFormatter = new SimpleDateFormat("mm:ss");

    public FollowAdapterItem(Context context) {
        super(context);
        durationFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_follow;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        iv_avatar = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
        desc = (TextView) rootView.findViewById(R.id.desc);
        date = (TextView) rootView.findViewById(R.id.date);

        iv_video_img = (ImageView) rootView.findViewById(R.id.iv_video_img);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_video_name = (TextView) rootView.findViewById(R.id.tv_video_name);
        tv_play_num = (TextView) rootView.findViewById(R.id.tv_play_num);
        tv_up_num = (TextView) rootView.findViewById(R.id.tv_up_num);
        tv_point_num = (TextView) rootView.findViewById(R.id.tv_point_num);

        iv_point = (ImageView) rootView.findViewById(R.id.iv_point);
        tv_point = (TextView) rootView.findViewById(R.id.tv_point);
        ll_point = (LinearLayout) rootView.findViewById(R.id.ll_point);
        iv_save = (ImageView) rootView.findViewById(R.id.iv_save);
        tv_save = (TextView) rootView.findViewById(R.id.tv_save);
        ll_save = (LinearLayout) rootView.findViewById(R.id.ll_save);

        iv_share = (ImageView) rootView.findViewById(R.id.iv_share);
        tv_share = (TextView) rootView.findViewById(R.id.tv_share);
        ll_share = (LinearLayout) rootView.findViewById(R.id.ll_share);
        ll_into_detail = (LinearLayout) rootView.findViewById(R.id.ll_into_detail);
    }

    @Override
    public void setViews() {

    }

    /**
     * This is the like count shown after a like or unlike. handleData seeds it from the food's
     * lick count, and updateLickNum changes it.
     */
    private int likeNumber;

    @SuppressLint("StringFormatMatches")
    @Override
    public void handleData(final DynamicInfo dynamicInfo, int position) {
        // dynamicInfo and its user and food must be non-null, because each is dereferenced here
        // and below with no check.
        ImageLoaderManager.getInstance().loadToImageView(context, dynamicInfo.getUser().getAvatar(), iv_avatar, R.drawable.icon_default_person);
        iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user id is read from dynamicInfo when the avatar is tapped, not captured
                // when the row is bound.
                IntentUtils.startVipInfo(context, dynamicInfo.getUser().getUserId());
            }
        });
        String nick = dynamicInfo.getUser().getNick();
        tv_user_name.setText(nick);
        tv_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startVipInfo(context, dynamicInfo.getUser().getUserId());
            }
        });
        // Passes the user id as a string, the nick and the description, so TextViewLinkController
        // fills desc from all three.
        TextViewLinkController.getInstance().bindTextData(desc, dynamicInfo.getUser().getUserId() + "", nick, dynamicInfo.getDesc());
        // getDate is taken as epoch milliseconds and shown as month.day hour:minute in the
        // device's default zone.
        String time = formatter.format(new Date(dynamicInfo.getDate()));
        date.setText(time);

        ImageLoaderManager.getInstance().loadToImageView(context, dynamicInfo.getFood().getCoverUrl(), iv_video_img);

        tv_video_name.setText(dynamicInfo.getFood().getTitle());
        // The score is shown as its plain string value, with no count formatting.
        tv_score.setText(dynamicInfo.getFood().getScore() + "");

        tv_play_num.setText(CommonUtil.parseShowCount(dynamicInfo.getFood().getPlayCount()));
        tv_up_num.setText(CommonUtil.parseShowCount(dynamicInfo.getFood().getBarrageCount()));
        tv_point_num.setText(CommonUtil.parseShowCount(dynamicInfo.getFood().getLickCount()));
        // likeNumber is seeded before updateLick runs, and updateLick redraws tv_point_num from
        // it. Both updates set their icons from the stored flags, so a row shows the server's last
        // known state.
        likeNumber = dynamicInfo.getFood().getLickCount();
        updateLick(dynamicInfo.isHasLicked());
        updateSave(dynamicInfo.isHasCollected());

        long duration = dynamicInfo.getFood().getDuration();
        // Zero or negative durations hide the label. Otherwise only minutes and seconds appear:
        // 95000 ms shows 01:35, and 3725000 ms shows 02:05 because the hour is dropped.
        if (duration > 0) {
            // The duration in milliseconds is shown as mm:ss.
            String durationText = durationFormatter.format(new Date(duration));
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(durationText);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        ll_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When defaultCheckLogin returns false, neither request is sent from this handler.
                if (LoginManager.getInstance().defaultCheckLogin(context)) {
                    // The request is chosen from the local flag. The flag changes only on status 1,
                    // so any other status or an error leaves the icon and count unchanged.
                    if (dynamicInfo.isHasLicked()) {
                        // The food id string is parsed with Long.valueOf at tap time, and only the
                        // id is sent for a like or unlike.
                        CommonHttpManager.getInstance().doUnLick(Long.valueOf(dynamicInfo.getFood().getFoodId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int code = operationBean.getStatus();
                                if (code == 1) {
                                    // On status 1 the flag is set to false, so a second reply to
                                    // a double tap leaves it false.
                                    dynamicInfo.setHasLicked(false);
                                    updateLick(dynamicInfo.isHasLicked());
                                    // Lowers likeNumber by one, stopping at 0, and redraws the
                                    // count; for example, 12 becomes 11.
                                    updateLickNum(false);
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network or parse failure only shows the exception's message.
                                // The flag, icon and count stay as they were.
                                ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        CommonHttpManager.getInstance().doLick(Long.valueOf(dynamicInfo.getFood().getFoodId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int code = operationBean.getStatus();
                                if (code == 1) {
                                    // Setting the flag first lets updateLick draw the liked icon.
                                    // updateLickNum(true) then adds one and redraws, so 12 becomes
                                    // 13.
                                    dynamicInfo.setHasLicked(true);

                                    updateLick(dynamicInfo.isHasLicked());
                                    updateLickNum(true);
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().defaultCheckLogin(context)) {
                    // Same pattern for collect: status 1 sets the flag and icon, and status 0
                    // only shows the message. Any other status gives no feedback.
                    if (dynamicInfo.isHasCollected()) {
                        // Collect and uncollect send the food's type along with the id, unlike the
                        // like requests.
                        CommonHttpManager.getInstance().doUnCollect(Long.valueOf(dynamicInfo.getFood().getFoodId()),
                                dynamicInfo.getFood().getType(),
                                new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                    @Override
                                    public void parseObject(OperationBean operationBean) {
                                        int code = operationBean.getStatus();
                                        if (code == 1) {
                                            dynamicInfo.setHasCollected(false);
                                            // Refreshes the icon with the new state, which stays
                                            // uncollected when a double tap brings a second reply.
                                            updateSave(false);

                                            ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        } else if (code == 0) {
                                            ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        CommonHttpManager.getInstance().doCollect(Long.valueOf(dynamicInfo.getFood().getFoodId()),
                                dynamicInfo.getFood().getType(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                    @Override
                                    public void parseObject(OperationBean operationBean) {
                                        int code = operationBean.getStatus();
                                        if (code == 1) {
                                            // Recording the collected state on dynamicInfo makes
                                            // the next tap send doUnCollect.
                                            dynamicInfo.setHasCollected(true);
                                            updateSave(true);
                                            ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        } else if (code == 0) {
                                            ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the food and the description are copied into the ShareInfo. The cast needs
                // ll_share to have been inflated with an Activity context; any other context
                // throws ClassCastException.
                if (dynamicInfo.getFood() != null) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setFood(dynamicInfo.getFood());
                    shareInfo.setDescription(dynamicInfo.getDesc());
                    ShareUtil.sendShareInfo((Activity) ll_share.getContext(), shareInfo);
                }
            }
        });
        ll_into_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The food id is parsed when tapped and sent together with the food's type, the
                // same pair the collect requests send.
                IntentUtils.startVideo(context, Long.valueOf(dynamicInfo.getFood().getFoodId()), dynamicInfo.getFood().getType());
            }
        });
    }

    /**
     * Sets the like icon for the given state and redraws the count from likeNumber without
     * changing it. Both branches write the same count text.
     */
    private void updateLick(boolean hasLicked) {
        if (hasLicked) {
            iv_point.setImageResource(R.drawable.icon_cancle_point);
            tv_point_num.setText(CommonUtil.parseShowCount(likeNumber));
        } else {
            iv_point.setImageResource(R.drawable.icon_point_s);
            tv_point_num.setText(CommonUtil.parseShowCount(likeNumber));
        }
    }

    /**
     * Moves likeNumber by one in the direction of the new state, then sets the icon and count as
     * updateLick does. The decrement stops at 0, so unliking at 0 still shows 0.
     */
    private void updateLickNum(boolean hasLicked) {
        if (hasLicked) {
            likeNumber++;
            iv_point.setImageResource(R.drawable.icon_cancle_point);
            tv_point_num.setText(CommonUtil.parseShowCount(likeNumber));
        } else {
            if (likeNumber != 0) {
                likeNumber--;
            }
            iv_point.setImageResource(R.drawable.icon_point_s);
            tv_point_num.setText(CommonUtil.parseShowCount(likeNumber));
        }
    }

    /**
     * Only the collect icon changes, because this row shows no collect count.
     */
    private void updateSave(boolean hasCollected) {
        if (hasCollected) {
            iv_save.setImageResource(R.drawable.icon_cancle_save);
        } else {
            iv_save.setImageResource(R.drawable.icon_save);
        }
    }
}
