/*
 * Binds one comment row: bindViews looks up the views once, and handleData fills in avatar,
 * nickname, a short timestamp, approve count and icon, then wires the approve button and the user
 * click targets. Tapping approve sends a user who is not logged in to login. Otherwise it calls
 * the approve or un-approve request, chosen from the state read at bind time. On status 1 it
 * updates the Comment held in the button's tag and asks the owning adapter to redraw the row,
 * which runs handleData again with the new values. Tapping the avatar or name opens that user's
 * page.
 */
package com.netease.prpr.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.CommonBean;
import com.netease.prpr.data.bean.commonbean.Comment;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * description: 评论内容的item
 */

public class CommentAdapterItem extends BaseAdapterItem<Comment> {
    private static final String TAG = "CommentAdapterItem";
    public View rootView;
    public RoundedImageView iv_avatar;
    public TextView tv_user_name;
    public TextView date;
    public ImageButton btn_point;
    public TextView tv_point_num;
    public RelativeLayout rl_user;
    public TextView tv_content;

    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");


    public CommentAdapterItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_item_comment;
    }


    @Override
    public void bindViews(View root) {
        rootView = root;
        iv_avatar = (RoundedImageView) rootView
                .findViewById(R.id.iv_avatar);
        tv_user_name = (TextView) rootView
                .findViewById(R.id.tv_user_name);
        date = (TextView) rootView.findViewById(R.id.date);
        btn_point = (ImageButton) rootView
                .findViewById(R.id.btn_point);
        tv_point_num = (TextView) rootView
                .findViewById(R.id.tv_point_num);
        rl_user = (RelativeLayout) rootView.findViewById(R.id.rl_user);
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);

    }

    @Override
    public void setViews() {


    }


    @Override
    public void handleData(final Comment comment, final int position) {


        // A null creator leaves name and path empty, so the name view is cleared and no avatar
        // load is started for this row.
        final User user = comment.getCreator();
        String name = "";
        String path = "";
        long creatTime = comment.getCreateTime();
        if (user != null) {
            path = user.getAvatar();
            //加载头像
            ImageLoaderManager.getInstance().loadToImageView(context,path,iv_avatar);
        }

        if (user != null) {
            name = user.getNick();
        }
        tv_user_name.setText(name);

        // Both times use the same pattern, so their first four characters are the year and can be
        // compared as text.
        Date curDate = new Date(System.currentTimeMillis());
        String dateString = formatter.format(new Date(creatTime));
        String nowDate = formatter.format(curDate);
        // 如果发布的日期和当前日期是同一年，则不显示年份！
        if (dateString.substring(0, 4).equals(nowDate.substring(0, 4))) {
            // substring(5) drops the year and the dot after it, turning the yyyy.MM.dd HH:mm form
            // into MM.dd HH:mm.
            date.setText(dateString.substring(5));
        } else {
            date.setText(dateString);
        }


        updateApproveNum(comment);

        tv_content.setText(comment.getContent());


        updatePoint(comment);
        // Captured once per bind; the click handler uses this value rather than re-reading the
        // comment, and it is refreshed only when the adapter rebinds the row after a successful
        // request.
        final boolean hasApproved = comment.isHasApproved();
        // The tag and the listener are set in the same bind, so the handler works on the Comment
        // bound at this position.
        btn_point.setTag(comment);
        btn_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean hasLogin = LoginManager.getInstance().hasLogin();
                if (!hasLogin) {
                    // A user who is not logged in is sent to login and no request is made.
                    IntentUtils.startLogin(context);
                } else {
                    final Comment tag = (Comment) v.getTag();
                    if (hasApproved) {
                        CommonHttpManager.getInstance().deleteUnCommentApprove(tag.getId(), new CommonHttpManager.IJsonObjectParse<CommonBean>() {
                            @Override
                            public void parseObject(CommonBean commonBean) {
                                int status = commonBean.getStatus();
                                // Only status 1 counts as success; the new count is computed from
                                // the bound comment, which is the same object as the tag, e.g. 5
                                // becomes 4.
                                if (status == 1) {
                                    tag.setHasApproved(false);
                                    tag.setApproveCount(comment.getApproveCount() - 1);
                                    // Refreshing the position makes the adapter bind again, so the
                                    // icon and number change through handleData; this path passes
                                    // payload 1 and the approve path passes none.
                                    getBaseBeanCommonRcvAdapter().notifyItemChanged(position, 1);
                                } else {
                                    showToast(context.getResources().getString(R.string.point_fail));
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showToast(e.getMessage());
                            }
                        });

                    } else {
                        CommonHttpManager.getInstance().putCommentApprove(tag.getId(), new CommonHttpManager.IJsonObjectParse<CommonBean>() {
                            @Override
                            public void parseObject(CommonBean commonBean) {
                                int status = commonBean.getStatus();
                                if (status == 1) {
                                    tag.setApproveCount(comment.getApproveCount() + 1);
                                    tag.setHasApproved(true);
                                    getBaseBeanCommonRcvAdapter().notifyItemChanged(position);
                                } else {
                                    showToast(context.getResources().getString(R.string.point_fail));
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showToast(e.getMessage());
                            }
                        });
                    }
                }

            }
        });
        //跳转到人的主页
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the creator or its id is null; the id string is parsed as a
                // decimal long.
                if (user != null) {
                    String userId = user.getUserId();
                    if (userId != null) {
                        long id = Long.valueOf(userId).longValue();
                        IntentUtils.startUserInfo(context, id);
                    }
                }
            }
        };
        iv_avatar.setOnClickListener(onClickListener);
        tv_user_name.setOnClickListener(onClickListener);

    }

    /**
     * Writes the count as text, e.g. 12 becomes "12".
     */
    private void updateApproveNum(Comment comment) {
        //点赞数
        int approveCount = comment.getApproveCount();
        // A count of zero or less shows no number.
        if (approveCount > 0) {
            tv_point_num.setText("" + approveCount);
        } else {
            tv_point_num.setText("");
        }
    }

    private void showToast(String message) {
        ToastUtil.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the pressed or normal icon from the approved flag; both branches set an image, so a
     * recycled row never keeps the previous comment's icon.
     */
    private void updatePoint(Comment comment) {
        if (comment.isHasApproved()) {
            btn_point.setImageResource(R.drawable.icon_comment_point_p);
        } else {
            btn_point.setImageResource(R.drawable.icon_comment_point_n);
        }
    }
}
