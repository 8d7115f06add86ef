/*
 * Shows a video's two tabs, an intro page and a comment page, in a ViewPager driven by a
 * SimpleViewPagerIndicator, and keeps a comment-count badge on the comment tab current. The caller
 * sets videoId and mPlayMadInfoBean, VideoPagerAdapter copies both into each child fragment it
 * creates, and initView builds the badge from the bean's comment count. The count then rises by
 * one on each ACTION_UPDATE_PLAYERCOMMENT_NUMBER broadcast or each sendCommentSuccess call. The
 * receiver is registered in initWindow and unregistered in onDestroy, so those two must stay
 * paired.
 */
package com.netease.prpr.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.adapter.fragment.InfoFragmentAdapter;
import com.netease.prpr.data.bean.PlayMadInfoBean;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.DateUtil;
import com.netease.prpr.utils.UIUtil;
import com.netease.prpr.view.SimpleViewPagerIndicator;

public class VideoMadContentFragment extends CacheFragment {
    private static final String TAG = "VideoMadContentFragment";
    public SimpleViewPagerIndicator indicator_video;
    public ViewPager viewpager_video;
    public View rootView;

    /**
     * Read only when VideoPagerAdapter creates a child fragment, so it and videoId must be set
     * before the pager builds its pages; a later change does not reach pages already made.
     */
    public PlayMadInfoBean mPlayMadInfoBean;//视频信息
    /**
     * 视频的ID
     */
    public long videoId;

    private VideoPagerAdapter videoPagerAdapter;
    private InfoFragmentAdapter.FragmentItem[] fragmentItems;
    private TextView commentNumber;
    private CommentNumberReceiver receiver;

    /**
     * Local copy of the count that sendCommentSuccess increments; the broadcast receiver instead
     * increments the bean's own count, so the two can drift apart.
     */
    private int commentNum;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_mad_content;
    }


    @Override
    protected void initWindow(View view) {
        receiver = new CommentNumberReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_UPDATE_PLAYERCOMMENT_NUMBER);

        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void preInitView() {
        // Index order matters: initView takes the tab titles from these two entries, and the badge
        // and the smaller-font span both target position 1, the comment entry.
        fragmentItems = new InfoFragmentAdapter.FragmentItem[2];
        fragmentItems[0] = new InfoFragmentAdapter.
                FragmentItem(getResources().getString(R.string.intro), VideoInfoFragment.class);
        fragmentItems[1] = new InfoFragmentAdapter.
                FragmentItem(getResources().getString(R.string.comment), VideoCommentFragment.class);

        // The 0 passed as circleId and as fromType only fill the base constructor; getFragment
        // below ignores both and injects the video fields itself.
        videoPagerAdapter = new VideoPagerAdapter(getActivity(), getChildFragmentManager(), 0, fragmentItems, 0);

    }

    @Override
    protected void initView(View view) {
        rootView = view;
        indicator_video = (SimpleViewPagerIndicator) rootView.findViewById(R.id.indicator_video);
        viewpager_video = (ViewPager) rootView.findViewById(R.id.viewpager_video);

        indicator_video.setOnMulFontListener(new SimpleViewPagerIndicator.OnMulFontListener() {
            @Override
            public void setTextView(TextView textView, int position) {
                // Only the comment tab is restyled: the span starts at character index 2, so the
                // first two characters keep the indicator's size and the rest of the title is
                // drawn at 12 dp.
                if(position==1){
                    Spannable span = new SpannableString(textView.getText());
                    span.setSpan(new AbsoluteSizeSpan(
                            UIUtil.dip2px(VideoMadContentFragment.this.getContext(),12)),2, textView.getText().toString().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(span);
                }
            }
        });

        indicator_video.setTitles(new String[]{fragmentItems[0].title, fragmentItems[1].title});
        indicator_video.setViewPager(viewpager_video);
        // The first tab is marked selected here, and onPageSelected keeps the indicator in step
        // with later swipes.
        indicator_video.selected(0);

        viewpager_video.setAdapter(videoPagerAdapter);

        viewpager_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                indicator_video.scroll(position, positionOffset);

            }

            @Override
            public void onPageSelected(int position) {
                indicator_video.selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // commentNumber is assigned only in this branch, so sendCommentSuccess and the receiver
        // expect a bean with food to be present when the view is built. A count of 0 hides the
        // badge; any other count shows it, formatted by DateUtil.getFormatNum.
        if (null != mPlayMadInfoBean && null != mPlayMadInfoBean.getFood()) {
            commentNumber = indicator_video.getChildView(1, 1);
            commentNumber.setVisibility(mPlayMadInfoBean.getFood().getCommentCount() == 0 ? View.GONE : View.VISIBLE);
            commentNumber.setTextSize(8);
            commentNumber.setTextColor(getResources().getColor(R.color.c666666));
            commentNumber.setBackgroundResource(R.drawable.video_comment_background_shape);
            commentNumber.setText(DateUtil.getFormatNum(mPlayMadInfoBean.getFood().getCommentCount()));
            commentNum = mPlayMadInfoBean.getFood().getCommentCount();
        }

    }


    /**
     * 用户发表评论成功后更新个数
     */
    public void sendCommentSuccess() {
        // Adds one to the local counter and shows the badge even if it was hidden for a zero
        // count; the new value is written as a plain number, not through DateUtil.getFormatNum.
        commentNum++;
        commentNumber.setText(commentNum + "");
        commentNumber.setVisibility(View.VISIBLE);
    }

    @Override
    protected void afterInitView() {
    }

    public class VideoPagerAdapter extends InfoFragmentAdapter {
        public VideoPagerAdapter(Context context, FragmentManager fm, long circleId, FragmentItem[] fragmentItems, int fromType) {
            super(context, fm, circleId, fragmentItems, fromType);
        }

        @Override
        protected @Nullable
        Fragment getFragment(int position, Fragment ret, int fromType) {
            // Only builds a page when the base adapter passes null for ret; the class for the
            // position is instantiated by reflection and then given the video id and bean.
            if (ret == null) {
                Class<? extends Fragment> fragmentClass = getFragmentClass(position);
                try {
                    ret = fragmentClass.newInstance();
                    if (ret instanceof VideoInfoFragment) {
                        VideoInfoFragment videoInfoFragment = (VideoInfoFragment) ret;
                        videoInfoFragment.videoId = videoId;
                        videoInfoFragment.mPlayMadInfoBean = mPlayMadInfoBean;

                    }else if (ret instanceof VideoCommentFragment) {
                        VideoCommentFragment videoCommentFragment = (VideoCommentFragment) ret;
                        videoCommentFragment.videoId = videoId;
                        videoCommentFragment.mPlayMadInfoBean = mPlayMadInfoBean;

                    }
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }
    }


    /**
     * 接收评论状态更新广播
     */
    class CommentNumberReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.ACTION_UPDATE_PLAYERCOMMENT_NUMBER)) {

                // Increments the count stored in the bean, so the intro and comment pages that
                // share the same bean object see the new value as well.
                mPlayMadInfoBean.getFood().setCommentCount(mPlayMadInfoBean.getFood().getCommentCount()+1);
                commentNumber.setText(mPlayMadInfoBean.getFood().getCommentCount() + "");
                commentNumber.setVisibility(mPlayMadInfoBean.getFood().getCommentCount() == 0 ? View.GONE : View.VISIBLE);
            }

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initWindow; clearing the field drops the reference to
        // the receiver.
        getActivity().unregisterReceiver(receiver);
        receiver = null;
    }
}
