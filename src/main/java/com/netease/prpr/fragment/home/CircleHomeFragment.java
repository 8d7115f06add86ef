/*
 * Home page for circles: a banner pager sits as a header above a RecyclerView of recommended
 * circles, with pull-to-refresh, a network-error view and a no-data view. initData requests the
 * banners and also starts the circle-list request, and it runs when the fragment is prepared,
 * shown or reloaded, on pull-to-refresh, and on each broadcast the receiver gets while the network
 * is up. Each row has a subscribe button that first requires login. Tapping a row records its
 * adapter position, which the receiver uses later to flip that row's subscribed flag. A Handler
 * rotates the banner, and onDestroy stops it and unregisters the receiver.
 */
package com.netease.prpr.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.prpr.R;
import com.netease.prpr.adapter.baseadapter.BasePagerAdapter;
import com.netease.prpr.adapter.baseadapter.CommonSingleTypeAdapter;
import com.netease.prpr.adapter.baseadapter.RecyclerViewHolder;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.BannerHomeBean;
import com.netease.prpr.data.bean.CircleHomeListBean;
import com.netease.prpr.data.bean.CommonBean;
import com.netease.prpr.fragment.AnimationDialogFragment;
import com.netease.prpr.fragment.CacheFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.printerface.MyPageChangeListener;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.DateUtil;
import com.netease.prpr.utils.NetWorkUtils;
import com.netease.prpr.utils.UIUtil;

import okhttp3.Call;

public class CircleHomeFragment extends CacheFragment {
    private RecyclerView rcvCircle;
    private ViewPager mCricleViewPager;

    private SubscribeBroadFondReceiver receiver;
    private LinearLayout llCirclePoint;
    private BasePagerAdapter mPagerAdapter;
    private CommonSingleTypeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout netError;
    private LinearLayout nodataPage;
    /**
     * Adapter position of the row last tapped to open its tag page. Position 0 is the banner
     * header, so data index equals this value minus one.
     */
    private int adapterPosition;
    /**
     * One dialog instance is reused for every successful subscription; showDialog sets its layout
     * each time before showing it.
     */
    private AnimationDialogFragment successAnimationDialogFragment=new AnimationDialogFragment();
    private Handler handler;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle;
    }

    /**
     * Every time the fragment becomes visible, the banner and list are requested again.
     */
    @Override
    protected void onShowFragment() {
        super.onShowFragment();
        initData();
    }

    @Override
    protected void initWindow(View view) {
        Log.e("yd","initWindow");
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_Layout);
        nodataPage = (LinearLayout) view.findViewById(R.id.nodata_page);
        netError = (LinearLayout) view.findViewById(R.id.net_error);
        ((TextView)(view.findViewById(R.id.tv_no_data))).setText("网络出错了,请检查您的网络状态");
        ((TextView)(view.findViewById(R.id.tv_reload))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.aa86fe));
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through setNetConnected, so an offline pull shows the error
                // view instead of sending requests.
                setNetConnected();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());//这里用线性显示 类似于listview
        rcvCircle = (RecyclerView) view.findViewById(R.id.rv_circle);
        rcvCircle.setLayoutManager(linearLayoutManager);

        // Binds one circle per row; the adapter also carries the banner header set in initBanner,
        // which shifts every row's adapter position by one.
        adapter = new CommonSingleTypeAdapter<CircleHomeListBean.DataListBean>(getActivity(), R.layout.item_circle_list_home, linearLayoutManager) {

            @Override
            public void convert(final RecyclerViewHolder helper, final CircleHomeListBean.DataListBean item) {

                if(item.isHasSubscribed()){
                    helper.setViewVisablity(R.id.iv_subscribe,View.GONE);
                }else {
                    helper.setViewVisablity(R.id.iv_subscribe,View.VISIBLE);
                }

                int width = UIUtil.getScreenWidth(context);
                // The cover keeps a 336:130 ratio to the screen width; on a 1080 px wide screen
                // this gives 1080 * 130 / 336 = 417 px.
                int hight = width * 130 / 336;
                helper.getView(R.id.iv_circle_img).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hight));

                ImageView subscribe=helper.getView(R.id.iv_subscribe);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) subscribe.getLayoutParams() ;
                // Places the subscribe icon 16 dp above the cover's bottom edge and 8 dp from its
                // right, by using the cover height as the top margin.
                layoutParams.setMargins(0,hight- UIUtil.dip2px(context,16),UIUtil.dip2px(context,8),0);
                subscribe.setLayoutParams(layoutParams);

                helper.setImageByUrl(getActivity(), R.id.iv_circle_img, item.getCover());
                helper.setText(R.id.tv_circle_number, DateUtil.getFormatNum(item.getWorksCount()) + "个作品");
                helper.setText(R.id.tv_circle_title, item.getName());
                TextView content=helper.getView(R.id.tv_circle_content);
                // A description that is empty after trimming hides the content view, and the view
                // is shown again when a recycled row gets real text.
                if (item.getDesc().trim().isEmpty()){
                    content.setVisibility(View.GONE);
                }else {
                    content.setVisibility(View.VISIBLE);
                    content.setText(""+item.getDesc());
                }

                helper.setOnClickListener(R.id.iv_subscribe, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who is not logged in is sent to login, and no subscribe request
                        // is made.
                        if (!(LoginManager.getInstance().hasLogin())) {
                            IntentUtils.startLogin(getActivity());
                        } else {

                            CommonHttpManager.getInstance().doSubscribeV3(Long.valueOf(item.getTagId()), item.isHasSubscribed(), new CommonHttpManager.IJsonObjectParse<CommonBean>() {
                                @Override
                                public void parseObject(CommonBean commonBean) {
                                    // Only status 1 counts as success: the button is hidden and
                                    // the item's flag is set, so the next bind keeps it hidden.
                                    // Any other status changes nothing and shows no message.
                                    if(commonBean!=null&&commonBean.getStatus()==1){

                                        helper.setViewVisablity(R.id.iv_subscribe,View.GONE);
                                        item.setHasSubscribed(true);
                                        // A page left before the answer has no manager to show it in.
                                        if (isAdded()) {
                                            showDialog();
                                        }
                                   }

                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(getActivity(), "订阅失败", Toast.LENGTH_SHORT).show();
                                }

                            });
                        }

                    }

                });

                helper.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startVipTagInfo(getActivity(), Long.valueOf(item.getTagId()));
                        // Remembered so that a subscribe or unsubscribe broadcast sent from the
                        // opened tag page can update this row.
                        adapterPosition = helper.getAdapterPosition();
                    }
                });

            }
        };
        rcvCircle.setAdapter(adapter);
        initBanner();

    }

    /**
     * 展示dialog
     */

    private void showDialog() {
        successAnimationDialogFragment.setContentLayoutId(R.layout.attention_circle_dialog_success);
        successAnimationDialogFragment.show(getFragmentManager(), "send");
    }

    @Override
    protected void preInitView() {
        Log.e("yd","preInitView");
        // Starts the first data load before the views are set up, so the views that the callbacks
        // touch must exist by the time a response arrives.
        initData();

    }

    @Override
    protected void initView(View view) {
        Log.e("yd","initView");
        // The filter takes the subscribe and unsubscribe broadcasts and system connectivity
        // changes; the registration is undone in onDestroy.
        receiver = new SubscribeBroadFondReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_UPDATE_DATA_SUBSCRIBE);
        filter.addAction(Constant.ACTION_UPDATE_DATA_UNSUBSCRIBE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public void reloadData() {
        // After the base class reloads, the banner and the circle list are fetched again.
        super.reloadData();
        initData();
    }

    @Override
    protected void afterInitView() {

    }

    /**
     * 初始化banner数据
     */
    private void initData() {
        // The callback writes into mPagerAdapter and llCirclePoint, which exist only after
        // initBanner has run from initWindow.
        CommonHttpManager.getInstance().getBannerData(new CommonHttpManager.IJsonObjectParse<BannerHomeBean>() {
            @Override
            public void parseObject(BannerHomeBean bannerHomeBean) {
                if (bannerHomeBean != null) {
                    // bannerHomeBean.getDataList() must be non-null. Dots are built only when there is more
                    // than one banner, so a single banner shows no indicator.
                    mPagerAdapter.setDatas(bannerHomeBean.getDataList());
                    llCirclePoint.removeAllViews();
                    if (bannerHomeBean.getDataList().size() > 1) {
                        // One dot per banner; setPagerSelecter relies on the dot count matching
                        // the page count when it indexes the dots by page.
                        for (int i = 0; i < bannerHomeBean.getDataList().size(); i++) {
                            ImageView imageView = new ImageView(getActivity());
                            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout.setMargins(9, 0, 9, 0);
                            imageView.setBackgroundResource(R.drawable.circle_banner_point);
                            imageView.setLayoutParams(layout);
                            llCirclePoint.addView(imageView);
                        }
                    }

                    refreshLayout.setRefreshing(false);
                    nodataPage.setVisibility(View.GONE);

                }
            }

            // A banner failure shows the error view but leaves the list visible; the list request
            // below is sent either way.
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
                netError.setVisibility(View.VISIBLE);
            }
        });

        // The list is requested together with the banners on every path that calls initData.
        initCircleData(false);


    }



    /**
     * 初始化列表数据
     */
    private void initCircleData(boolean isMore) {

        CommonHttpManager.getInstance().getRecommendChannel(new CommonHttpManager.IJsonObjectParse<CircleHomeListBean>() {
            @Override
            public void parseObject(CircleHomeListBean circleHomeListBean) {
                if (circleHomeListBean != null) {
                    // A successful list response replaces the adapter's data and clears both the
                    // error and no-data views.
                    adapter.setmDatas(circleHomeListBean.getDataList());
                    refreshLayout.setRefreshing(false);
                    nodataPage.setVisibility(View.GONE);
                    netError.setVisibility(View.GONE);
                    rcvCircle.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A list failure hides the list and shows the error view, so the reload button on
                // that view is the way back.
                refreshLayout.setRefreshing(false);
                netError.setVisibility(View.VISIBLE);
                rcvCircle.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 初始化banner
     */

    private void initBanner() {


        // The banner layout is inflated without a parent and handed to the adapter as its header
        // row.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_banner_header, null);
        mCricleViewPager = (ViewPager) itemView.findViewById(R.id.cricle_head_pager);
        llCirclePoint = (LinearLayout) itemView.findViewById(R.id.ll_circle_point);
        adapter.setCustomHeaderView(itemView);


        mCricleViewPager.addOnPageChangeListener(new MyPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change, whether from a swipe or from the handler, refreshes the dot
                // highlight.
                setPagerSelecter();
            }
        });

        mPagerAdapter = new BasePagerAdapter<BannerHomeBean.DataListBean>() {

            @Override
            public View getCustomView(final BannerHomeBean.DataListBean data) {
                int width = UIUtil.getScreenWidth(getActivity());
                // Banner images keep a 360:158 ratio to the screen width; 1080 px wide gives 1080
                // * 158 / 360 = 474 px.
                int hight = width * 158 / 360;
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.cricle_banner_item_layout, null);
                ImageView coverImage = (ImageView) itemView.findViewById(R.id.iv_image_detail_pic);
                coverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight));
                ImageLoaderManager.getInstance().loadToImageView(getActivity(), data.getPicUrl(), coverImage);
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a banner opens whatever its action URL points to.
                        IntentUtils.startFromDynamicInfo(CircleHomeFragment.this.getActivity(), data.getActionUrl());
                    }
                });

                return itemView;
            }
        };

        mCricleViewPager.setAdapter(mPagerAdapter);
        setPagerSelecter();
        // Advances the banner every 8 seconds and wraps from the last page back to 0. Each message
        // posts the next one, so the cycle keeps repeating until onDestroy removes it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // From the last page it goes back to 0; otherwise it moves one page forward. With
                // 3 banners the order is 0, 1, 2, 0.
                if (mCricleViewPager.getCurrentItem() == mPagerAdapter.getCount() - 1) {
                    mCricleViewPager.setCurrentItem(0);
                } else {
                    mCricleViewPager.setCurrentItem(mCricleViewPager.getCurrentItem() + 1);
                }
                setPagerSelecter();
                sendEmptyMessageDelayed(0, 8 * 1000);
            }
        };
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 8 * 1000);
        }

    }

    /**
     * 设置viewpager的选中位置
     */
    private void setPagerSelecter() {
        // With zero or one banner no dots are built, so there is nothing to highlight. Otherwise
        // only the dot at the current item gets the pressed image; with 3 banners on page 1, dot 1
        // is pressed and dots 0 and 2 are plain.
        if (llCirclePoint.getChildCount() > 1) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                ImageView childAt = (ImageView) llCirclePoint.getChildAt(i);
                if (i == mCricleViewPager.getCurrentItem()) {
                    childAt.setImageResource(R.drawable.circle_banner_point_p);
                } else {
                    childAt.setImageResource(R.drawable.circle_banner_point);
                }
            }
        }
    }

    /**
     * 接收订阅状态更新广播
     */
    class SubscribeBroadFondReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Changes only the row recorded in adapterPosition and only when that position maps to
            // an existing data index; for example, position 3 refers to data index 2.
            if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_SUBSCRIBE)) {
                if (adapterPosition > 0 && adapter.getmDatas().size() > adapterPosition - 1) {
                    CircleHomeListBean.DataListBean circle = (CircleHomeListBean.DataListBean) adapter.getmDatas().get(adapterPosition - 1);
                    circle.setHasSubscribed(true);
                    adapter.notifyItemChanged(adapterPosition);
                }

            } else if (intent.getAction().equals(Constant.ACTION_UPDATE_DATA_UNSUBSCRIBE)) {
                if (adapterPosition > 0 && adapter.getmDatas().size() > adapterPosition - 1) {
                    CircleHomeListBean.DataListBean circle = (CircleHomeListBean.DataListBean) adapter.getmDatas().get(adapterPosition - 1);
                    circle.setHasSubscribed(false);
                    adapter.notifyItemChanged(adapterPosition);
                }
            }

            // Whatever the mobile and Wi-Fi checks find, both branches call setNetConnected, so
            // every broadcast received, subscribe updates included, ends in a full reload when
            // online or the error view when offline.
            ConnectivityManager connectMgr = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null && mobNetInfo != null && !mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                setNetConnected();
            } else {
                setNetConnected();
            }
        }
    }

    /**
     * 网络变化后状态的处理
     */
    private void setNetConnected() {
        // When online, both requests are sent again. When offline, the list is hidden, the error
        // view is shown and the refresh spinner stops.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            initData();
        } else {

            rcvCircle.setVisibility(View.GONE);
            netError.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Removing message 0 breaks the handler's self-reposting cycle. Unregistering here pairs
        // with the registration in initView.
        getActivity().unregisterReceiver(receiver);
        handler.removeMessages(0);
        super.onDestroy();
    }

}
