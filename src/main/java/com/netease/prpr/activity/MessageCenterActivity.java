/*
 * Views are looked up and click listeners set in initWindow, which leaves initData and initView
 * empty. The unread request is made from onResume, so coming back from one of the three lists
 * shows fresh counts. A zero total also clears the flag in MessageGetNumberLoop before the
 * broadcast goes out.
 */
package com.netease.prpr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.UnReadNumBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.service.loopmessageservice.MessageGetNumberLoop;
import com.netease.prpr.utils.Constant;

import okhttp3.Call;

/**
 * 消息中心: entries for received comments, likes and new fans, each with its unread count. The
 * counts are loaded again on every resume; when nothing is unread the new-message badges are told
 * through ACTION_MESSAGE_ISREAD.
 */
public class MessageCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Clickable entry rows; the tv_ fields beside them hold their counts.
     */
    private LinearLayout ll_message_comment;
    private LinearLayout ll_message_like;
    private LinearLayout ll_message_fans;
    private TextView tv_comment_num;
    private TextView tv_like_num;
    private TextView tv_fans_num;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_message_center);
        ll_message_comment = (LinearLayout) findViewById(R.id.ll_message_comment);
        ll_message_like = (LinearLayout) findViewById(R.id.ll_message_like);
        ll_message_fans = (LinearLayout) findViewById(R.id.ll_message_fans);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        ll_message_comment.setOnClickListener(this);
        ll_message_like.setOnClickListener(this);
        ll_message_fans.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUnReadNum();
    }

    private void loadUnReadNum() {
        CommonHttpManager.getInstance().getUnReadNum(new CommonHttpManager.IJsonObjectParse<UnReadNumBean>() {
            @Override
            public void parseObject(UnReadNumBean unReadNumBean) {
                // A null bean leaves the counts as they were shown before.
                if (unReadNumBean != null) {
                    setNum(tv_comment_num, unReadNumBean.getCommentNum());
                    setNum(tv_like_num, unReadNumBean.getLikeNum());
                    setNum(tv_fans_num, unReadNumBean.getFansNum());
                    // Example: 0 + 0 + 0 clears the flag and broadcasts; 2 + 0 + 0 does neither.
                    if (unReadNumBean.getCommentNum() + unReadNumBean.getLikeNum() + unReadNumBean.getFansNum() == 0) {
                        // Cleared before the broadcast, so receivers that read the flag already
                        // see false.
                        MessageGetNumberLoop.setHasNewMessage(false);
                        sendBroadcast(new Intent(Constant.ACTION_MESSAGE_ISREAD));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void setNum(TextView textView, int num) {
        // Zero or a negative count hides the label instead of showing "0".
        if (num > 0) {
            textView.setText(String.valueOf(num));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each entry opens its list; the counts here refresh on the way back through onResume.
        switch (view.getId()) {
            case R.id.ll_message_comment:
                IntentUtils.startCommentMessageActivity(this);
                break;
            case R.id.ll_message_like:
                IntentUtils.startLikeMessageActivity(this);
                break;
            case R.id.ll_message_fans:
                IntentUtils.startNewFansActivity(this);
                break;
        }
    }
}
