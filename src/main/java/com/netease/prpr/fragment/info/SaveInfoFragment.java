/*
 * Hosts two child list fragments in the fragment_rcv container and swaps between them from a row
 * of tags. preInitView copies targetUserId and type into both children, initView builds the tags,
 * and afterInitView shows the saved-MAD child after a 200 ms delay. A tag click posts the swap to
 * mHandler: type 2 shows the cut child, while types 0 and 1 reuse the one MAD child with its
 * videoType changed. The private videoType here only records the last picked tag and is separate
 * from the children's own videoType.
 */
package com.netease.prpr.fragment.info;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.prpr.R;
import com.netease.prpr.adapter.TypeTagAdapter;
import com.netease.prpr.data.bean.SimpleBean;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.view.flow.FlowLayout;
import com.netease.prpr.view.flow.TagFlowLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收藏视频模块
 */
public class SaveInfoFragment extends DataInfoFragment {

    public View rootView;
    /**
     * Both children are created once with this fragment and reused across every tag switch, so
     * values set on them, such as videoType, carry over between switches.
     */
    DataInfoFragment saveCutFragment = new SaveCutFragment();
    DataInfoFragment saveMadFragment = new SaveMadFragment();
    protected List<SimpleBean> list = new CopyOnWriteArrayList<>();
    public TagFlowLayout tagFlowLayout;
    public FrameLayout fl_rcv;
    private int videoType = 0;
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_saveinfo;
    }

    @Override
    protected void initWindow(View view) {
        rootView = view;
        tagFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.tfl);
        fl_rcv = (FrameLayout) rootView.findViewById(R.id.fragment_rcv);
    }

    @Override
    protected void preInitView() {
        // Copies the host's values into both children before either one is attached.
        saveCutFragment.targetUserId = targetUserId;
        saveCutFragment.type =type;
        saveMadFragment.targetUserId =targetUserId;
        saveMadFragment.type =type;
    }

    @Override
    protected void initView(View view) {
        list.add(new SimpleBean(0, getString(R.string.mad)));
        // With mix hidden the tags are MAD then cut, so positions no longer match types: position
        // 1 then holds type 2.
        if (!Constant.isHiddenMix) {
            list.add(new SimpleBean(1, getString(R.string.mix)));
        }
        list.add(new SimpleBean(2, getString(R.string.cut)));
        final TypeTagAdapter typeTagAdapter = new TypeTagAdapter(getContext(), list);
        tagFlowLayout.setAdapter(typeTagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // 未改变时才进行替换
                SimpleBean simpleBean = list.get(position);
                // Clicking the tag that is already picked posts nothing and only returns true.
                if (videoType != simpleBean.type){
                    final int type = simpleBean.type;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Type 2 shows saveCutFragment; types 0 and 1 both show
                            // saveMadFragment, set to the type picked. When it is already shown a
                            // replace with it changes nothing, so it reloads itself.
                            if (type == 2){
                                replaceCut();
                            }else {
                                BaseSaveContentFragment madFragment = (BaseSaveContentFragment) saveMadFragment;
                                madFragment.videoType = type;
                                if (madFragment.isAdded()) {
                                    madFragment.onRefresh();
                                } else {
                                    replaceMad();
                                }
                            }
                        }
                    });
                }
                // Updated whether or not a swap was posted, so it always matches the last tag
                // clicked.
                videoType = simpleBean.type;
                return true;
            }
        });
        typeTagAdapter.setSelectedList(new int[]{0});
    }

    @Override
    protected void afterInitView() {
        // This delayed replace is the first place in this class that attaches a child to the
        // container.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                replaceMad();
            }
        }, 200);
    }

    /**
     * Replaces whatever child is in fragment_rcv with the cut list, using the child fragment
     * manager so that the child's lifecycle follows this fragment.
     */
    public void replaceCut() {
        FragmentManager fragmentManager = getChildFragmentManager();// 获取fragment管理者
        FragmentTransaction transaction = fragmentManager.beginTransaction();// 开启事务
        transaction.replace(R.id.fragment_rcv, saveCutFragment);// 替换
        transaction.commit();// 提交事务
    }

    public void replaceMad() {
        FragmentManager fragmentManager = getChildFragmentManager();// 获取fragment管理者
        FragmentTransaction transaction = fragmentManager.beginTransaction();// 开启事务
        transaction.replace(R.id.fragment_rcv, saveMadFragment);// 替换
        transaction.commit();// 提交事务
    }
}
