/*
 * Fragment that shows the details of one video held in mPlayMadInfoBean: title, play, barrage and
 * like counts, intro, uploader, circle and tag lists, and the like, collect, share and follow
 * buttons. initWindow registers a broadcast receiver, initView binds the views, and afterInitView
 * fills them, so afterInitView needs the views from initView and a bean set beforehand. Like,
 * collect and follow taps check login, call CommonHttpManager and, on status 1, flip the bean's
 * cached flag and redraw the button. Like and collect also broadcast the video id. The receiver
 * updates the barrage count and follow state until onDestroy unregisters it.
 */
package com.netease.prpr.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.adapter.CommonHorizontalRecycleViewAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.PlayMadInfoBean;
import com.netease.prpr.data.bean.businessbean.ShareInfo;
import com.netease.prpr.data.bean.commonbean.Tag;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.DateUtil;
import com.netease.prpr.utils.ShareUtil;
import com.netease.prpr.utils.ToastUtil;
import com.netease.prpr.view.FlexboxLayout;
import com.netease.prpr.view.HorizontalRecycleView;
import com.netease.prpr.view.PrSpandableTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class VideoInfoFragment extends CacheFragment implements View.OnClickListener {
    private static final String TAG = "VideoInfoFragment";
    /**
     * Set from getActivity in initWindow. The same object registers the receiver there and
     * unregisters it in onDestroy, and it also serves toasts, intents and colours.
     */
    private Context context;
    public long videoId;
    /**
     * Public and set from outside before afterInitView runs. It is the only data source here, and
     * the click handlers change its like, collect and follow flags after a successful request, so
     * those flags always choose the next request.
     */
    public PlayMadInfoBean mPlayMadInfoBean;

    private View rl_user;
    private TextView tv_video_name;
    private TextView tv_play_num;
    private TextView tv_up_num;
    private TextView tv_point_num;
    /**
     * Holds only tags whose mark is 1, built in afterInitView. It stays null when the bean carries
     * no tag list, and initWork passes it to hovLayoutRoot as it is.
     */
    private List<Tag> tagList;
    private TextView circleNumber;
    private RoundedImageView iv_avatar;
    private PrSpandableTextView desc;
    private ImageView iv_point;
    private LinearLayout ll_point;
    private ImageView iv_save;
    private LinearLayout ll_save;
    private LinearLayout ll_share;

    private TextView tv_user_name;
    private TextView date;
    private TextView btn_follow;


    private HorizontalRecycleView recycleViewCircle;
    private FlexboxLayout hovLayoutRoot;

    /**
     * Live from initWindow until onDestroy, which unregisters it and sets it to null.
     */
    private UpdateDataBroadCastReceiver receiver;
    /**
     * Local like count, seeded in initWork from the bean's lick count and then moved by
     * updateLickNum. It never goes below zero.
     */
    private int likeNumber;
    /**
     * Seeded from the bean's barrage count and raised by one for each barrage broadcast the
     * receiver gets.
     */
    private int barrageNum;

    private LinearLayout llAboutCircle;
    private LinearLayout llAboutTag;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment.
     * setFollow posts every follow button change to it.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info;
    }

    @Override
    protected void initWindow(View view) {
        // The Activity is kept as the context, so later toasts, broadcasts and unregistering all
        // go through it.
        context = getActivity();
        //初始化广播
        receiver = new UpdateDataBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_UPDATE_BARRG_NUMBER);
        filter.addAction(Constant.ACTION_MESSAGE_TAG_ATTION);
        filter.addAction(Constant.ACTION_MESSAGE_TAG_ATTION_NO);
        // Listens for one barrage action and two follow-state actions. This registration must be
        // matched by the unregisterReceiver call in onDestroy.
        context.registerReceiver(receiver, filter);
    }

    @Override
    protected void preInitView() {
    }

    @Override
    protected void initView(View rooView) {
        rl_user = rooView.findViewById(R.id.rl_user);
        tv_video_name = (TextView) rooView.findViewById(R.id.tv_video_name);
        tv_play_num = (TextView) rooView.findViewById(R.id.tv_play_num);
        tv_up_num = (TextView) rooView.findViewById(R.id.tv_up_num);
        tv_point_num = (TextView) rooView.findViewById(R.id.tv_point_num);
        desc = (PrSpandableTextView) rooView.findViewById(R.id.desc);

        iv_point = (ImageView) rooView.findViewById(R.id.iv_point);
        ll_point = (LinearLayout) rooView.findViewById(R.id.ll_point);

        iv_save = (ImageView) rooView.findViewById(R.id.iv_save);
        ll_save = (LinearLayout) rooView.findViewById(R.id.ll_save);

        ll_share = (LinearLayout) rooView.findViewById(R.id.ll_share);

        iv_avatar = (RoundedImageView) rooView.findViewById(R.id.iv_avatar);
        tv_user_name = (TextView) rooView.findViewById(R.id.tv_user_name);
        date = (TextView) rooView.findViewById(R.id.date);
        btn_follow = (TextView) rooView.findViewById(R.id.btn_follow);

        circleNumber = (TextView) rooView.findViewById(R.id.tv_circle_num);
        recycleViewCircle = (HorizontalRecycleView) rooView.findViewById(R.id.rv_circle_list);

        hovLayoutRoot = (FlexboxLayout) rooView.findViewById(R.id.hov_layout_root);

        llAboutCircle = (LinearLayout) rooView.findViewById(R.id.ll_about_circle);
        llAboutTag = (LinearLayout) rooView.findViewById(R.id.ll_about_tag);
    }


    @Override
    protected void afterInitView() {
        // With no bean, no view is filled and no click handler is installed.
        if (mPlayMadInfoBean != null) {
            if (mPlayMadInfoBean.getTagList() != null) {
                List<Tag> circleList = new ArrayList<>();
                tagList = new ArrayList<>();
                // tagMark 2 = circle, 1 = tag
                for (Tag tag : mPlayMadInfoBean.getTagList()) {
                    if (tag.getTagMark() == 2) {
                        circleList.add(tag);
                    } else if (tag.getTagMark() == 1) {
                        tagList.add(tag);
                    }
                }
                // If the bean has no tag list, initCircle is skipped and both sections keep their
                // layout visibility.
                initCircle(circleList);
                // Each section is hidden when its list is empty. For example, two circles and no
                // tags show the circle row and hide the tag row.
                llAboutCircle.setVisibility(circleList.size() == 0 ? View.GONE : View.VISIBLE);
                llAboutTag.setVisibility(tagList.size() == 0 ? View.GONE : View.VISIBLE);
            }
            initUser();
            initWork();
            initOperation();
        }
    }

    private void initCircle(List<Tag> circleList) {
        if (circleList != null) {
            // The count is the list size as a decimal string, for example three circles show "3".
            circleNumber.setText(circleList.size() + "");
            recycleViewCircle.setAdapter(new CommonHorizontalRecycleViewAdapter<Tag>(context, circleList) {
                @Override
                public void handleData(CommonHorizontalRecycleViewAdapter<Tag>.Item item, Tag baseBean, int position) {

                }
            });
        }
    }

    private void initUser() {
        // With no user, the name, date and follow state stay unset, and the follow button, avatar
        // and user row get no click handler.
        if (mPlayMadInfoBean.getUser() != null) {
            tv_user_name.setText(mPlayMadInfoBean.getUser().getNick());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            Long createTime = mPlayMadInfoBean.getUploadTime();
            // A missing upload time becomes 0, so the epoch instant is formatted in the device
            // time zone.
            createTime = createTime == null ? 0 : createTime;
            String dateString = formatter.format(new Date(createTime));
            String nowDate = formatter.format(curDate);
            // same year: drop the "yyyy." prefix
            if (dateString.substring(0, 4).equals(nowDate.substring(0, 4))) {
                // The pattern "yyyy.MM.dd HH:mm" puts the year in characters 0 to 3 and a dot at
                // 4, so substring(5) leaves "MM.dd HH:mm".
                date.setText(dateString.substring(5));
            } else {
                date.setText(dateString);
            }

            // The first button state comes from the cached flag. Later changes come from tap
            // results and broadcasts.
            setFollow(mPlayMadInfoBean.getUser().isHasFollowed());

            btn_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Continues only when defaultCheckLogin returns true.
                    if (LoginManager.getInstance().defaultCheckLogin(getActivity())) {
                        // The logged-in id string is compared with the uploader's id turned into a
                        // string. On a match it shows a toast and sends no request.
                        if (ObjectCacheManager.getInstance().getLoginBean().getUserId().equals(mPlayMadInfoBean.getUser().getUserId() + "")) {
                            Toast.makeText(context, "不能关注自己", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The cached flag chooses unfollow or follow. The flag and button change
                        // only on status 1; any other status does nothing, and a network error
                        // shows the exception message.
                        if (mPlayMadInfoBean.getUser().isHasFollowed()) {
                            CommonHttpManager.getInstance().doUnFollow(Long.valueOf(mPlayMadInfoBean.getUser().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {

                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    if (operationBean.getStatus() == 1) {
                                        mPlayMadInfoBean.getUser().setHasFollowed(false);
                                        setFollow(false);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            CommonHttpManager.getInstance().doFollow(Long.valueOf(mPlayMadInfoBean.getUser().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {

                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    if (operationBean.getStatus() == 1) {
                                        mPlayMadInfoBean.getUser().setHasFollowed(true);
                                        setFollow(true);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }


                }
            });

            // Shows icon_default_person for the avatar while it loads or when none is set.
            ImageLoaderManager.getInstance().loadToImageView(context, mPlayMadInfoBean.getUser().getAvatar(), iv_avatar, R.drawable.icon_default_person);
            // Avatar and user row act alike. Without login they open the login screen; with login
            // they open the uploader's profile, with the id parsed to a long.
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager.getInstance().hasLogin()) {
                        IntentUtils.startLogin(context);
                    } else {
                        IntentUtils.startVipInfo(context, Long.valueOf(mPlayMadInfoBean.getUser().getUserId()).longValue());
                    }
                }
            });
            rl_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager.getInstance().hasLogin()) {
                        IntentUtils.startLogin(context);
                    } else {
                        IntentUtils.startVipInfo(context, Long.valueOf(mPlayMadInfoBean.getUser().getUserId()).longValue());
                    }
                }
            });
        }

    }

    private void initWork() {
        // Assumes getFood is non-null; every count and the like and collect handlers read from it.
        tv_video_name.setText(mPlayMadInfoBean.getFood().getTitle());
        // The counts go through DateUtil.getFormatNum, the like count also in updateLick and
        // updateLickNum. Later updates from the receiver write plain numbers.
        tv_play_num.setText(DateUtil.getFormatNum(mPlayMadInfoBean.getFood().getPlayCount()));
        tv_up_num.setText(DateUtil.getFormatNum(mPlayMadInfoBean.getFood().getBarrageCount()));
        tv_point_num.setText(DateUtil.getFormatNum(mPlayMadInfoBean.getFood().getLickCount()));
        desc.setText(mPlayMadInfoBean.getIntro());

        // From here on, like and barrage updates work on these fields, not on the bean.
        likeNumber = mPlayMadInfoBean.getFood().getLickCount();
        barrageNum = mPlayMadInfoBean.getFood().getBarrageCount();

        // The FlexboxLayout builds one view per tag. bindData sets its text and a tap opens that
        // tag's page.
        hovLayoutRoot.setTags(tagList, new FlexboxLayout.ItemOnClickListener<Tag>() {
            @Override
            public void bindData(View v, Tag item) {
                String name = item.getName();
                // Names over 30 characters are cut to 25 plus "...". A 40-character name shows as
                // 28 characters, and a 30-character name stays whole.
                if (name.length() > 30) {
                    name = name.substring(0, 25) + "...";
                    ((TextView) v).setText(name);
                } else {
                    ((TextView) v).setText(name);
                }

            }

            @Override
            public void onItemOnClickListener(Tag content) {
                // The tag id is parsed to a long before the tag page is opened.
                IntentUtils.startCommonTagInfo(getActivity(), Long.valueOf(content.getTagId()));
            }
        });
    }


    private void initOperation() {
        // Sets the like icon from the cached flag before any tap.
        updateLick(mPlayMadInfoBean.isHasLicked());

        ll_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().defaultCheckLogin(context)) {
                    final String foodId = mPlayMadInfoBean.getFood().getFoodId();
                    // With no food id a tap does nothing. A non-numeric id makes Long.valueOf
                    // throw NumberFormatException.
                    if (foodId != null) {
                        // The cached flag chooses unlick or lick, so a tap undoes the current
                        // state.
                        if (mPlayMadInfoBean.isHasLicked()) {
                            CommonHttpManager.getInstance().doUnLick(Long.valueOf(foodId), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    int status = operationBean.getStatus();

                                    // On status 1 it flips the flag, redraws the icon, broadcasts
                                    // the unlike and takes one from the count. Any other status
                                    // only shows the server message. Example: 10 likes become 9.
                                    if (status == 1) {
                                        mPlayMadInfoBean.setHasLicked(mPlayMadInfoBean.isHasLicked() ? false : true);
                                        updateLick(mPlayMadInfoBean.isHasLicked());
                                        // The broadcast goes out before the local count changes.
                                        // updateLick has just written the old count, and
                                        // updateLickNum then overwrites it.
                                        likeNumberUpdate(false);
                                        updateLickNum(false);
                                        ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // Network errors show the exception text and leave the flag
                                    // and count as they were.
                                    ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            CommonHttpManager.getInstance().doLick(Long.valueOf(foodId), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    int status = operationBean.getStatus();

                                    // The lick branch mirrors the unlick one but adds one.
                                    // Example: 10 likes become 11.
                                    if (status == 1) {
                                        mPlayMadInfoBean.setHasLicked(!mPlayMadInfoBean.isHasLicked());
                                        updateLick(mPlayMadInfoBean.isHasLicked());
                                        likeNumberUpdate(true);
                                        updateLickNum(true);
                                        ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {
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
            }
        });
        // Sets the collect icon from the cached flag before any tap.
        updateSave(mPlayMadInfoBean.isHasCollected());

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().defaultCheckLogin(context)) {
                    final String foodId = mPlayMadInfoBean.getFood().getFoodId();
                    // As with follow, the cached flag picks collect or uncollect. The flag flips
                    // only on status 1. As with like, with no food id a tap does nothing.
                    if (foodId == null) {
                        return;
                    }
                    if (mPlayMadInfoBean.isHasCollected()) {
                        // The food type is sent with the id to both the collect and uncollect
                        // calls.
                        CommonHttpManager.getInstance().doUnCollect(Long.valueOf(foodId), mPlayMadInfoBean.getFood().getType(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                // The old flag is read once, and its inverse is both stored and
                                // drawn, so the bean and the icon agree.
                                if (status == 1) {
                                    boolean hasCollected = mPlayMadInfoBean.isHasCollected();
                                    mPlayMadInfoBean.setHasCollected(!hasCollected);
                                    // The uncollect broadcast goes out before the icon changes,
                                    // and nothing here counts collections.
                                    collctionUpdateState(false);
                                    updateSave(!hasCollected);
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                } else if (status == 0) {
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        CommonHttpManager.getInstance().doCollect(Long.valueOf(foodId), mPlayMadInfoBean.getFood().getType(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                int status = operationBean.getStatus();
                                if (status == 1) {
                                    boolean hasCollected = mPlayMadInfoBean.isHasCollected();
                                    mPlayMadInfoBean.setHasCollected(!hasCollected);
                                    // Same order as the uncollect branch: toggle the flag,
                                    // broadcast the collect action, redraw the icon, then show a
                                    // toast.
                                    collctionUpdateState(true);
                                    updateSave(!hasCollected);
                                    ToastUtil.makeText(context, operationBean.getMsg(), Toast.LENGTH_SHORT).show();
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
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no login; shareVideo alone decides whether anything is sent.
                shareVideo();
            }
        });
    }

    private void shareVideo() {
        // With no food nothing is shared. ShareInfo carries the food and the intro as its
        // description.
        if (mPlayMadInfoBean.getFood() != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setFood(mPlayMadInfoBean.getFood());
            shareInfo.setDescription(mPlayMadInfoBean.getIntro());
            // The share needs an Activity, taken from the share button's context. The cast throws
            // ClassCastException if that context is not one.
            ShareUtil.sendShareInfo((Activity) ll_share.getContext(), shareInfo);
        }
    }

    /**
     * Sets only the icon: the cancel icon when liked, the plain one when not. The count text is
     * the same in both branches and shows likeNumber as it stands, through getFormatNum.
     */
    private void updateLick(boolean isLike) {
        if (isLike) {
            iv_point.setImageResource(R.drawable.icon_cancle_point);
            tv_point_num.setText(DateUtil.getFormatNum(likeNumber));
        } else {
            iv_point.setImageResource(R.drawable.icon_point_s);
            tv_point_num.setText(DateUtil.getFormatNum(likeNumber));
        }
    }

    /**
     * Called only after a successful lick or unlick. Removing a like from 0 stays at 0, and adding
     * to 0 gives 1.
     */
    private void updateLickNum(boolean isAdd) {
        if (isAdd) {
            likeNumber++;
            tv_point_num.setText(DateUtil.getFormatNum(likeNumber));
        } else {
            if (likeNumber != 0) {
                likeNumber--;
            }
            tv_point_num.setText(DateUtil.getFormatNum(likeNumber));
        }
    }

    /**
     * Changes only the icon. Collect state has no count to update.
     */
    private void updateSave(boolean isSave) {
        if (isSave) {
            iv_save.setImageResource(R.drawable.icon_cancle_save);
        } else {
            iv_save.setImageResource(R.drawable.icon_save);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Runs the change later on the handler's Looper, not at once, so the receiver and the network
     * callbacks update the button the same way.
     */
    private void setFollow(final boolean isFollow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFollow) {
                    //如果已经关注
                    btn_follow.setText(getString(R.string.cancel_follow));
                    btn_follow.setBackgroundResource(R.drawable.attention_btn_p);
                    btn_follow.setTextColor(context.getResources().getColor(R.color.text_graycc));
                } else {
                    btn_follow.setText(getString(R.string.follow));
                    btn_follow.setBackgroundResource(R.drawable.attention_btn);
                    btn_follow.setTextColor(context.getResources().getColor(R.color.c333333));
                }
            }
        });
    }

    /**
     * Sends a broadcast with the food id as the long extra "videoId" and a like or unlike action,
     * so receivers elsewhere can change their copy of the count. Nothing is sent when the food id
     * is null.
     */
    private void likeNumberUpdate(boolean isLike) {
        Intent intent = new Intent();
        String foodId = mPlayMadInfoBean.getFood().getFoodId();
        if (foodId != null) {
            intent.putExtra("videoId", Long.valueOf(foodId));
            if (isLike) {
                intent.setAction(Constant.ACTION_UPDATE_DATA_LIKENUM);
            } else {
                intent.setAction(Constant.ACTION_UPDATE_DATA_UNLIKENUM);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Works like likeNumberUpdate but with the collect and uncollect actions and the same
     * "videoId" extra.
     */
    private void collctionUpdateState(boolean isColloction) {
        Intent intent = new Intent();
        String foodId = mPlayMadInfoBean.getFood().getFoodId();
        if (foodId != null) {
            intent.putExtra("videoId", Long.valueOf(foodId));
            if (isColloction) {
                intent.setAction(Constant.ACTION_UPDATE_DATA_COLLOCTION);
            } else {
                intent.setAction(Constant.ACTION_UPDATE_DATA_UNCOLLOCTION);
            }
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters through the same context it registered with in initWindow, before the base
        // class tears down.
        context.unregisterReceiver(receiver);
        receiver = null;
        super.onDestroy();
    }

    /**
     * 用于更新弹幕数目和关注状态的广播
     */
    class UpdateDataBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each barrage broadcast adds exactly one, so 12 becomes 13 no matter what the intent
            // carries.
            if (intent.getAction().equals(Constant.ACTION_UPDATE_BARRG_NUMBER)) {
                barrageNum += 1;
                tv_up_num.setText(barrageNum + "");
            } else if (intent.getAction().equals(Constant.ACTION_MESSAGE_TAG_ATTION)) {
                // The follow actions set the cached flag and the button without a network call, so
                // the next tap sends the matching follow or unfollow request.
                mPlayMadInfoBean.getUser().setHasFollowed(true);
                setFollow(true);
            } else if (intent.getAction().equals(Constant.ACTION_MESSAGE_TAG_ATTION_NO)) {
                mPlayMadInfoBean.getUser().setHasFollowed(false);
                setFollow(false);
            }
        }
    }


}
