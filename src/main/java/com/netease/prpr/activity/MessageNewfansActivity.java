/*
 * Shows a paged list of type-1 message entries fetched through getMessageDetail, one row per user
 * with nickname, avatar and a follow button that calls doFollow or doUnFollow. Pull-to-refresh and
 * reloadData reload page 1 and replace the list. The adapter's load-more listener fetches the next
 * page and appends it. The state they share is pageNo and pageInfo. A row click opens the user's
 * profile for a result and saves that row's holder, item and position. onActivityResult and a
 * broadcast receiver then use those saved values to update the same row. The receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.netease.prpr.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.baseadapter.CommonSingleTypeAdapter;
import com.netease.prpr.adapter.baseadapter.RecyclerViewHolder;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.data.bean.MessageBean;
import com.netease.prpr.data.bean.MessageDetailBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.PageInfoBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;

import java.text.SimpleDateFormat;

import okhttp3.Call;

public class MessageNewfansActivity extends ReloadDataBaseActivity{

    private RecyclerView mRcNewfans;
    private CommonSingleTypeAdapter adapter;
    /**
     * Page number of the most recent request, starting at 1. Load-more increments it, and a
     * refresh or reload sets it back to 1.
     */
    private int pageNo =1;
    private SwipeRefreshLayout mRefreshlayout;
    /**
     * Paging data from the most recent successful response, appended pages included. It is null
     * until the first response arrives, and the load-more listener reads it.
     */
    private PageInfoBean pageInfo;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
    private UpdateDataBroadCastReceiver receiver;
    private TextView mAttentention;
    /**
     * The row's adapter position, read when the row is clicked. The receiver uses it to find the
     * item to change.
     */
    private int itemPosition;
    private MessageBean mMessageInfo;
    private LinearLayout noDataPage;
    private RecyclerViewHolder mHelper;
    /**
     * Follow state of the row after returning from the profile screen. The click handler installed
     * in onActivityResult reads and flips it.
     */
    private boolean isFollowed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new_fans);
        init();
    }

    /**
     * initView must run before initData, because the response callback writes to adapter,
     * noDataPage and mRefreshlayout. The receiver listens for both follow actions and stays
     * registered until onDestroy.
     */
    private void init() {
        initView();
        initData(false,pageNo);
        receiver = new UpdateDataBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_MESSAGE_NEWFANS_ATTION);
        intentFilter.addAction(Constant.ACTION_MESSAGE_NEWFANS_ATTION_NO);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // This restarts paging at page 1 and replaces the list instead of appending to it.
        pageNo = 1;
        initData(false, pageNo);
    }

    /*
   * 初始化数据
   */
    private void initData(final boolean ismore, int pageNo) {

        CommonHttpManager.getInstance().getMessageDetail(1, pageNo,
                new CommonHttpManager.IJsonObjectParse<MessageDetailBean>() {

                    @Override
                    public void parseObject(MessageDetailBean messageDetailBean) {
                        if (messageDetailBean != null) {
                            pageInfo = messageDetailBean.getPageInfo();

                            if (ismore) {
                                adapter.addmDatas(messageDetailBean.getDataList());
                            } else {
                                adapter.setmDatas(messageDetailBean.getDataList());
                               // The empty-state page is decided only on a replacing load, and by
                               // the size of getBaseBeanList rather than the list handed to the
                               // adapter. Appended pages never change it.
                               if(messageDetailBean.getBaseBeanList().size()>0){
                                   noDataPage.setVisibility(View.GONE);
                               }else {
                                   noDataPage.setVisibility(View.VISIBLE);
                               }
                            }
                            // Ends the adapter's loading state and the refresh spinner. onError
                            // does the same two steps, so a failed request finishes loading just
                            // like a successful one.
                            adapter.onLoadSuccess();
                            mRefreshlayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        adapter.onLoadSuccess();
                        mRefreshlayout.setRefreshing(false);
                    }
                });
    }

    private void initView() {
      noDataPage = (LinearLayout) findViewById(R.id.nodata_page);
        noDataPage.setVisibility(View.GONE);
        mRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        mRefreshlayout.setColorSchemeColors(getResources().getColor(R.color.aa86fe));
        mRefreshlayout.setRefreshing(false);

        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh restarts paging at page 1 and replaces the list.
                pageNo = 1;
                initData(false, pageNo);
            }
        });


        mRcNewfans = (RecyclerView) findViewById(R.id.rc_newfans);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRcNewfans.setLayoutManager(manager);

        // loadMoreListener is an instance field initializer, so it already holds its listener
        // before onCreate runs and is non-null here.
        adapter = new CommonSingleTypeAdapter<MessageBean>(this, R.layout.item_newfans, mRcNewfans,
                loadMoreListener) {

            @Override
            public void convert(final RecyclerViewHolder helper, final MessageBean item) {
                Log.e("yd", item.getContent().getNick());
                helper.setText(R.id.tv_fans_name, item.getContent().getNick());
                helper.setRoundImageByUrl(context, R.id.iv_avatar, item.getContent().getAvatar(), R.drawable.icon_default_person);




                // Reassigned on every bind, so after binding it points at the button of the most
                // recently bound row.
                mAttentention= (TextView) helper.getView(R.id.tv_attention);
                // The label is reapplied from the item's own flag on each bind, so a recycled
                // holder never keeps a previous row's follow state.
                setFollow(helper, item.getContent().isHasFollowed());


                helper.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                     // Request code 100 is matched in onActivityResult. The item, position and
                     // holder saved here decide which row that result updates.
                     IntentUtils.startUserInfo((Activity) context,Long.valueOf(item.getContent().getUserId()),100);
                        // getAdapterPosition is read at click time, so it reflects the row's
                        // current position rather than the position when it was bound.
                        itemPosition = helper.getAdapterPosition();
                        mHelper = helper;
                        mMessageInfo = item;
                    }
                });
                helper.setOnClickListener(R.id.tv_attention, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is chosen from the item's current flag. The flag and the
                        // label flip only when the response status is 1. Any other status leaves
                        // both unchanged with no message, and a request error shows the exception
                        // message as a toast.
                        if (item.getContent().isHasFollowed()) {

                            CommonHttpManager.getInstance().doUnFollow(Long.valueOf(item.getContent().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    if (operationBean.getStatus() == 1) {
                                        item.getContent().setHasFollowed(false);
                                        setFollow(helper, false);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            });

                        } else {
                            CommonHttpManager.getInstance().doFollow(Long.valueOf(item.getContent().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {
                                    if (operationBean.getStatus() == 1) {

                                        item.getContent().setHasFollowed(true);
                                        setFollow(helper, true);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }
                });

            }
        };
        mRcNewfans.setAdapter(adapter);


    }
    /*
  * 关注/取消关注
  */
    private void setFollow(boolean hasFollowed) {
        if (hasFollowed) {
            mAttentention.setText("已关注");
            mAttentention.setBackgroundResource(R.drawable.btn_subed_follow_selector);
            mAttentention.setTextColor(getResources().getColor(R.color.text_graycc));
        } else {
            mAttentention.setText("关注");
            mAttentention.setTextColor(getResources().getColor(R.color.text_white));
            mAttentention.setBackgroundResource(R.drawable.btn_sub_selector);
        }
    }
    /**
     * Styles the button inside the given holder. The two states use the same background and differ
     * only in label text and text color.
     */
    private void setFollow(RecyclerViewHolder helper,boolean hasFollowed) {

        if (hasFollowed) {
            helper.setText(R.id.tv_attention, "已关注");
            helper.setTextColor(R.id.tv_attention, getResources().getColor(R.color.text_graycc));
            helper.setBackGround(R.id.tv_attention, R.drawable.userinfo_un_sub_tag_btn_selector);
        } else {
            helper.setText(R.id.tv_attention, "关注");
            helper.setTextColor(R.id.tv_attention, getResources().getColor(R.color.text_black));
            helper.setBackGround(R.id.tv_attention, R.drawable.userinfo_un_sub_tag_btn_selector);
        }
    }

    /*
     * 分页加载
     */
    CommonSingleTypeAdapter.LoadMoreListener loadMoreListener = new CommonSingleTypeAdapter.LoadMoreListener() {
        @Override
        public void onLodingMore() {
            if(pageNo ==pageInfo.getPageCount()){

                adapter.notifyDataSetChanged();
                adapter.onLoadSuccess();
            }else if (pageInfo.getPageCount() > pageInfo.getPageNo()) {

                // Marks the adapter as loading before the request starts. The adapter leaves that
                // state through onLoadSuccess in either callback of initData.
                adapter.setLoadMore(true);
                pageNo++;
                initData(true, pageNo);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the request made from the row click. Result 1 sets the row to followed
        // and -1 to not followed. Any other result leaves the label as it is and takes the clicked
        // item's flag, but the handler below is still replaced.
        if (requestCode == 100) {
            // The clicked item's flag is the starting value, so a result code other than 1 or -1
            // keeps the row's existing state.
            isFollowed = mMessageInfo.getContent().isHasFollowed();

            switch (resultCode) {
                case 1:
                    isFollowed = true;
                   setFollow(mHelper, true);
                    break;
                case -1:
                    isFollowed = false;
                    setFollow(mHelper, false);
                    break;
            }
            // This replaces the row's button handler so it toggles the activity-wide isFollowed
            // flag instead of the item's flag. It requires mHelper and mMessageInfo, which are set
            // when a row is clicked.
            mHelper.setOnClickListener(R.id.tv_attention, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isFollowed) {
                        CommonHttpManager.getInstance().doUnFollow(Long.valueOf(mMessageInfo.getContent().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                if (operationBean.getStatus() == 1) {
                                    mMessageInfo.getContent().setHasFollowed(false);
                                    setFollow(mHelper, false);
                                    // This branch is only entered with isFollowed true, so the
                                    // flip sets it to false and it matches the new unfollowed
                                    // state.
                                    isFollowed = isFollowed ? false : true;
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(MessageNewfansActivity.this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else {

                        CommonHttpManager.getInstance().doFollow(Long.valueOf(mMessageInfo.getContent().getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {

                                if (operationBean.getStatus() == 1) {

                                    mMessageInfo.getContent().setHasFollowed(true);
                                    setFollow(mHelper, true);
                                    // This branch is only entered with isFollowed false, so the
                                    // flip sets it to true and it matches the new followed state.
                                    isFollowed = isFollowed ? false : true;
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.makeText(MessageNewfansActivity.this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(receiver);
    }

    /**
     * Applies follow or unfollow changes announced by broadcast to the row that was last clicked.
     */
    class UpdateDataBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uId = intent.getStringExtra("UID");
            // A broadcast counts only when its "UID" extra equals the user id in mMessageInfo. The
            // row at itemPosition is then changed and the whole list rebound. This needs a
            // non-null "UID" extra, and does nothing before a row was clicked.
            if (intent.getAction().equals(Constant.ACTION_MESSAGE_NEWFANS_ATTION)&&mMessageInfo != null&&uId.equals(mMessageInfo.getContent().getUserId())) {

              ((MessageBean) adapter.getItem(itemPosition)).getContent().setHasFollowed(true);
                // Rebinding every row runs convert again, which redraws the button label from the
                // item flag just changed.
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(Constant.ACTION_MESSAGE_NEWFANS_ATTION_NO)&&mMessageInfo != null&&uId.equals(mMessageInfo.getContent().getUserId())) {
              ((MessageBean) adapter.getItem(itemPosition)).getContent().setHasFollowed(false);
                adapter.notifyDataSetChanged();

            }

        }
    }

}
