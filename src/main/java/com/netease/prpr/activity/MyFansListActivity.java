/*
 * Shows a paged list of users and lets the viewer follow or unfollow each one. The list is either
 * the follow or fan list of a target user, or the fans of a tag, chosen by intent extras. initData
 * sends one of three page requests, and each response either replaces or appends the adapter data
 * and stores pageInfo. The pull-to-refresh listener and the load-more listener both read pageNo
 * and pageInfo. Tapping a row records its position, user id and holder, which onActivityResult and
 * the broadcast receiver later use to restyle its follow button. The receiver is registered in
 * init and unregistered in onDestroy.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.baseadapter.CommonSingleTypeAdapter;
import com.netease.prpr.adapter.baseadapter.RecyclerViewHolder;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.FansFollowBean;
import com.netease.prpr.data.bean.FansFollowInfoBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.PageInfoBean;
import com.netease.prpr.data.bean.businessbean.TagFansInfo;
import com.netease.prpr.data.bean.event.UpdateEvent;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

/**
 * 我的关注 and 我的粉丝列表
 */
public class MyFansListActivity extends ReloadDataBaseActivity {
    private LinearLayout noDataPage;
    private SwipeRefreshLayout mRefreshlayout;
    private CommonSingleTypeAdapter adapter;
    private RecyclerView mRcNewfans;
    private FansFollowInfoBean mLastBoundItem;
    private TextView mAttentention;
    private UpdateDataBroadCastReceiver receiver;
    private String uIdBefore;
    /**
     * Adapter position of the last tapped row; the broadcast receiver updates the item at this
     * position.
     */
    private int itemPosition;
    private RecyclerViewHolder mHelper;

    /**
     * Paging info from the most recent successful response. It stays null until the first non-null
     * response arrives.
     */
    private PageInfoBean pageInfo;
    /**
     * Page counter for appending loads. Only reloadData resets it to 1, and only the load-more
     * listener increases it.
     */
    private int pageNo = 1;

    @Override
    public void reloadData() {
        // Starts a replacing load from the first page, so the adapter list is replaced rather than
        // appended to.
        pageNo = 1;
        initData(false, pageNo);
    }
    @Override
    public void updateData(UpdateEvent baseEvent) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "ll_container" extra defaults to the fans container id, so it also gets the
        // fans layout. Only an extra that is neither the fans container nor the tv_fans_name id
        // gets the follow layout.
        if (getIntent().getIntExtra("ll_container", R.id.ll_fans_container) == R.id.ll_fans_container || getIntent().getIntExtra("ll_container", R.id.ll_fans_container) == R.id.tv_fans_name) {
            setContentView(R.layout.activity_myfans_list);
        } else {
            setContentView(R.layout.activity_myfollow_list);
        }

        init();
    }

    private void init() {
        initView();
        // The adapter must exist before the response callbacks use it, so initView has to run
        // before this first request.
        initData(false, pageNo);
        //注册接受粉丝列表到改变状态广播
        receiver = new UpdateDataBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_MESSAGE_FANS_LIST_ATTION);
        filter.addAction(Constant.ACTION_MESSAGE_FANS_LIST_ATTION_NO);
        registerReceiver(receiver, filter);
    }

    private void initData(final boolean ismore, int pageNo) {
        // A missing targetUserId reads as 0, which selects the tag fan list with tagId (also 0 if
        // absent). Otherwise a tag of exactly 1 selects the follow list, and any other tag value
        // selects the fan list.
        long targetUserId=getIntent().getLongExtra("targetUserId", 0);
        long tagId =getIntent().getLongExtra("tagId",0);
        long tag = getIntent().getLongExtra("tag",0);
        if (targetUserId != 0) {
            if (tag == 1) {
                //关注列表
                CommonHttpManager.getInstance().getFollowListData(targetUserId, pageNo, new CommonHttpManager.IJsonObjectParse<FansFollowBean>() {
                    @Override
                    public void parseObject(FansFollowBean fansFollowBean) {
                        // A null result changes nothing here: the list, pageInfo, the load-more
                        // state and the refresh spinner all stay as they were.
                        if (fansFollowBean != null) {
                            pageInfo = fansFollowBean.getPageInfo();
                            // An appending load leaves the empty-page view as it is. Only a
                            // replacing load shows or hides it, based on whether the base bean
                            // list is empty.
                            if (ismore) {
                                adapter.addmDatas(fansFollowBean.getDataList());
                            } else {
                                adapter.setmDatas(fansFollowBean.getDataList());
                                if (fansFollowBean.getBaseBeanList().size() > 0) {
                                    noDataPage.setVisibility(View.GONE);
                                }else {
                                    noDataPage.setVisibility(View.VISIBLE);
                                }
                            }
                            // Ends both the adapter's load-more state and the pull-to-refresh
                            // spinner, whichever one started this request.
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
            } else {
                //粉丝列表
                CommonHttpManager.getInstance().getFansListData(targetUserId, pageNo, new CommonHttpManager.IJsonObjectParse<FansFollowBean>() {
                    @Override
                    public void parseObject(FansFollowBean fansFollowBean) {
                        if (fansFollowBean != null) {
                            pageInfo = fansFollowBean.getPageInfo();
                            if (ismore) {
                                adapter.addmDatas(fansFollowBean.getDataList());
                            } else {
                                adapter.setmDatas(fansFollowBean.getDataList());
                                if (fansFollowBean.getBaseBeanList().size() > 0) {
                                    noDataPage.setVisibility(View.GONE);
                                }else {
                                    noDataPage.setVisibility(View.VISIBLE);
                                }
                            }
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
        } else {
            // Tag fan list. It is used whenever no target user id was passed, and fills the same
            // adapter in the same way as the user lists.
            CommonHttpManager.getInstance().getTagListData(tagId, pageNo, new CommonHttpManager.IJsonObjectParse<TagFansInfo>() {
                @Override
                public void parseObject(TagFansInfo tagFansInfo) {
                    if (tagFansInfo != null) {
                        pageInfo = tagFansInfo.getPageInfo();
                        if (ismore) {
                            adapter.addmDatas(tagFansInfo.getDataList());
                        } else {
                            adapter.setmDatas(tagFansInfo.getDataList());
                            if (tagFansInfo.getBaseBeanList().size() > 0) {
                                noDataPage.setVisibility(View.GONE);
                            }else {
                                noDataPage.setVisibility(View.VISIBLE);
                            }
                        }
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
    }

    private void initView() {
        noDataPage = (LinearLayout) findViewById(R.id.nodata_page);
        // Hidden until the first replacing response decides whether the list is empty.
        noDataPage.setVisibility(View.GONE);
        mRefreshlayout = (SwipeRefreshLayout) this.findViewById(R.id.refreshlayout);
        mRefreshlayout.setColorSchemeColors(getResources().getColor(R.color.aa86fe));
        mRefreshlayout.setRefreshing(false);
        // Reloads from page 1 until a first response has set pageInfo. If the counter is already
        // at the last page, it only stops the spinner. Otherwise, while more pages remain, it
        // reloads the server's current page as a replacing load, and else from page 1.
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pageInfo != null) {
                    // Example: with pageNo 3 and pageCount 3, the spinner just stops. With pageNo
                    // 1 and a server page of 2 out of 5, page 2 is fetched as a replacing load and
                    // pageNo stays 1.
                    if (pageNo == pageInfo.getPageCount()) {
                        mRefreshlayout.setRefreshing(false);
                    } else {
                        if (pageInfo.getPageCount() > pageInfo.getPageNo()) {
                            initData(false, pageInfo.getPageNo());
                        } else {
                            reloadData();
                        }
                    }
                } else {
                    reloadData();
                }
            }
        });
        mRcNewfans = (RecyclerView) findViewById(R.id.rc_newfans);
        //设置RecyclerView布局管理器为垂直列表布局
        LinearLayoutManager manager = new LinearLayoutManager(this);

        mRcNewfans.setLayoutManager(manager);
        // loadMoreListener is a field initializer, so it is already set when onCreate builds the
        // adapter.
        adapter = new CommonSingleTypeAdapter<FansFollowInfoBean>(MyFansListActivity.this, R.layout.item_fans_follow, mRcNewfans, loadMoreListener) {
            @Override
            public void convert(final RecyclerViewHolder helper, final FansFollowInfoBean item) {
                if (helper == null || item == null) {
                    return;
                }
                mLastBoundItem = item;
                helper.setText(R.id.tv_fans_name, item.getNick());
                helper.setRoundImageByUrl(context, R.id.iv_avatar, item.getAvatar(), R.drawable.icon_default_person);
                // Overwritten on every bind. The three-argument setFollow reads this field, so
                // that call must come after this assignment to act on this row's button.
                mAttentention = (TextView) helper.getView(R.id.tv_attention);
                if (item != null && item.getUserId() != null) {
                    // Treated as the current user only when someone is logged in and the login
                    // user id equals the row's id. Rows with a null user id skip the button setup
                    // entirely.
                    setFollow(helper, item.isHasFollowed(), ObjectCacheManager.getInstance().getLoginBean() != null && item.getUserId().equals(ObjectCacheManager.getInstance().getLoginBean().getUserId()));
                }
                helper.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getUserId() != null) {
                            // The string id is parsed to a long, and request code 100 is the one
                            // onActivityResult checks. The position, id and holder stored next let
                            // a later result or broadcast find this row.
                            IntentUtils.startUserInfo((Activity) context, Long.valueOf(item.getUserId()), 100);
                            itemPosition = helper.getAdapterPosition();
                            uIdBefore = item.getUserId();
                            mHelper = helper;
                        }
                    }
                });
                helper.setOnClickListener(R.id.tv_attention, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login check gates the action. Whether to follow or unfollow depends
                        // on the item's current hasFollowed flag.
                        if (LoginManager.getInstance().defaultCheckLogin(MyFansListActivity.this)) {
                            if (item.getUserId() != null) {
                                if (item.isHasFollowed()) {
                                    CommonHttpManager.getInstance().doUnFollow(Long.valueOf(item.getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                        @Override
                                        public void parseObject(OperationBean operationBean) {
                                            // Only a status of 1 flips the item's flag and the
                                            // button. Any other status leaves both unchanged.
                                            if (operationBean.getStatus() == 1) {
                                                item.setHasFollowed(false);
                                                setFollow(helper, false);
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    CommonHttpManager.getInstance().doFollow(Long.valueOf(item.getUserId()), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                        @Override
                                        public void parseObject(OperationBean operationBean) {
                                            if (operationBean.getStatus() == 1) {
                                                item.setHasFollowed(true);
                                                setFollow(helper, true);
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtil.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Sent as soon as the request has been issued, before its response
                                // arrives, and whether or not it then succeeds.
                                sendBroadcast(new Intent(Constant.ACTION_UPDATE_INFO_PAGE_INFO));
                            }
                        }
                    }
                });

            }
        };
        mRcNewfans.setAdapter(adapter);
    }

    /**
     * Restyles the follow button's text, colour and background without changing its visibility. A
     * null holder is ignored.
     */
    private void setFollow(RecyclerViewHolder helper, boolean hasFollowed) {
        if (helper != null) {
            if (hasFollowed) {
                helper.setText(R.id.tv_attention, "已关注");
                helper.setTextColor(R.id.tv_attention, getResources().getColor(R.color.text_graycc));
                helper.setBackGround(R.id.tv_attention, R.drawable.userinfo_un_sub_tag_btn_selector);
            } else {
                helper.setText(R.id.tv_attention, "关注");
                helper.setTextColor(R.id.tv_attention, getResources().getColor(R.color.text_black));
                helper.setBackGround(R.id.tv_attention, R.drawable.userinfo_sub_tag_btn_selector);
            }
        }
    }

    /**
     * For the current user's own row the button is made INVISIBLE, so it keeps its space.
     * Visibility goes through the mAttentention field, while text and style go through the holder.
     */
    private void setFollow(RecyclerViewHolder helper, boolean hasFollowed, Boolean isCurrentUser) {
        if (isCurrentUser) {
            mAttentention.setVisibility(View.INVISIBLE);
        } else if (helper != null) {
            // A recycled row may have been the user's own row.
            mAttentention.setVisibility(View.VISIBLE);
            if (hasFollowed) {
                helper.setText(R.id.tv_attention, "已关注");
                helper.setTextColor(R.id.tv_attention, getResources().getColor(R.color.text_graycc));
                helper.setBackGround(R.id.tv_attention, R.drawable.userinfo_un_sub_tag_btn_selector);
            } else {
                helper.setText(R.id.tv_attention, "关注");
                helper.setTextColor(R.id.tv_attention, getResources().getColor(R.color.text_black));
                helper.setBackGround(R.id.tv_attention, R.drawable.userinfo_sub_tag_btn_selector);
            }
        }
    }

    /**
     * Example: with pageNo 2, pageCount 4 and a server page of 2, pageNo becomes 3 and that page
     * is appended. With pageNo equal to pageCount, the list is only redrawn and the loading state
     * ends. If neither condition holds, no request is sent.
     */
    CommonSingleTypeAdapter.LoadMoreListener loadMoreListener = new CommonSingleTypeAdapter.LoadMoreListener() {
        @Override
        public void onLodingMore() {
            if (pageNo == pageInfo.getPageCount()) {
                adapter.notifyDataSetChanged();
                adapter.onLoadSuccess();
            } else {
                if (pageInfo.getPageCount() > pageInfo.getPageNo()) {
                    adapter.setLoadMore(true);
                    pageNo = pageNo + 1;
                    initData(true, pageNo);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from a row tap. Result 1 styles the stored holder as followed and
        // -1 as not followed; only the button changes, not the item's flag. Other result codes are
        // ignored.
        if (requestCode == 100) {
            switch (resultCode) {
                case 1:
                    setFollow(mHelper, true);
                    break;
                case -1:
                    setFollow(mHelper, false);
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(receiver);
    }

    /**
     * Acts only when the "UID" extra equals the id recorded at the last row tap. It then sets the
     * follow flag on the item at the recorded position and rebinds all rows so the button shows
     * the new state.
     */
    class UpdateDataBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uId = intent.getStringExtra("UID");
            if (intent.getAction().equals(Constant.ACTION_MESSAGE_FANS_LIST_ATTION) && uIdBefore != null && uIdBefore.equals(uId)) {
                ((FansFollowInfoBean) adapter.getItem(itemPosition)).setHasFollowed(true);
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(Constant.ACTION_MESSAGE_FANS_LIST_ATTION_NO) && uIdBefore != null && uIdBefore.equals(uId)) {
                ((FansFollowInfoBean) adapter.getItem(itemPosition)).setHasFollowed(false);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
