/*
 * Shows and sends the comments of one video inside a VideoMadContentFragment. handleLoad asks for
 * a page of comments for videoId. onRefreshResetData turns the answer into a flat list of headers,
 * hot comments, latest comments, an empty marker and a bottom item, which CommentAdapter renders
 * from the shared datas list. initSendView takes the comment bar from the parent fragment's
 * rootView and wires its focus, keyboard, enter key and send button. The bar's visibility follows
 * two flags: isShow (page visible), set by the show and hide callbacks, and isVer (portrait), set
 * on configuration changes.
 */
package com.netease.prpr.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.adapter.CommentAdapter;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.BaseBean;
import com.netease.prpr.data.bean.BottomBean;
import com.netease.prpr.data.bean.HeaderBean;
import com.netease.prpr.data.bean.PageDataBaseBean;
import com.netease.prpr.data.bean.PlayMadInfoBean;
import com.netease.prpr.data.bean.businessbean.CommentList;
import com.netease.prpr.data.bean.businessbean.SendComment;
import com.netease.prpr.data.bean.commonbean.Comment;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.data.bean.warp.NotDataBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;
import com.netease.prpr.utils.UIUtil;
import com.netease.prpr.view.IMEViewRelativeLayout;
import com.netease.prpr.view.LengthTipEditText;
import com.zjutkz.powerfulrecyclerview.ptr.PowerfulSimpleRecyclerView;
import com.zjutkz.powerfulrecyclerview.simple.SimpleFooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoCommentFragment extends BaseInfoFragment {
    private static final String TAG = "VideoCommentFragment";
    /**
     * Read by handleLoad and by the send button, so it must hold the target video before either
     * runs.
     */
    public long videoId;
    public PlayMadInfoBean mPlayMadInfoBean;

    /**
     * Header of the latest-comments section, kept as an object so addComment can find this exact
     * instance in datas by reference.
     */
    private HeaderBean lastComment;
    /**
     * Belongs to the parent fragment's layout, not to this one, so this page must show and hide it
     * itself as it becomes visible or hidden.
     */
    private View sendView;
    SendViewHolder sendViewHolder;
    /**
     * Built once here and reused for every successful post.
     */
    AnimationDialogFragment successAnimationDialogFragment;

    public VideoCommentFragment(){
        successAnimationDialogFragment = new AnimationDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initWindow(View v) {
        recycler = ((PowerfulSimpleRecyclerView) v.findViewById(R.id.id_stickynavlayout_innerscrollview));
        fl_root = v.findViewById(R.id.fl_root);
    }

    View fl_root;
    @Override
    protected void preInitView() {
        // The adapter works on the same datas list that onRefreshResetData results and addComment
        // change.
        adapter = new CommentAdapter(getActivity(), datas);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        // Needs the parent fragment to be a VideoMadContentFragment whose rootView is already
        // inflated, because the bar is looked up there.
        initSendView();

    }

    @Override
    public boolean handleLoad(boolean isNext, int pageNo) {
        // Always reports the load as started. Results arrive through the callback built for this
        // next-page flag and page.
        CommonHttpManager.IJsonObjectParse<CommentList> callback = build(isNext,
                pageNo, CommentList.class);

        CommonHttpManager.getInstance().getCommentList(videoId, pageNo, callback);
        return true;

    }

    @Override
    protected List<BaseBean> onRefreshResetData(PageDataBaseBean bean) {
        // Example: 2 hot and 3 latest comments give [most header, h1, h2, last header, n1, n2, n3,
        // bottom], 8 items; no comments at all give [NotDataBean, BottomBean].
        List<BaseBean> data = new ArrayList<>();

        // A page left before the answer has no resources for the headers; it keeps an empty list.
        if (bean instanceof CommentList && isAdded()) {
            CommentList commentList = (CommentList) bean;

            List<Comment> hotList = commentList.getHotComments();
            boolean notData = true;
            if (hotList != null && hotList.size() > 0) {
                data.add(new HeaderBean(0, getResources().getString(R.string.comment_most)));
                data.addAll(hotList);
                notData = false;
            }


            List<BaseBean> normalList = commentList.getBaseBeanList();
            if (normalList != null) {

                // A fresh header is made on every refresh with a non-null list, even an empty one;
                // it is then not in the data, so addComment falls back to index 0.
                lastComment = new HeaderBean(0, getResources().getString(R.string.comment_last));

                if (normalList.size() > 0) {
                    data.add(lastComment);
                    notData = false;
                }

                data.addAll(normalList);

            }

            if (notData) {
                data.add(new NotDataBean());
            }
            // When the answer is a CommentList and the page is attached, the bottom item is always
            // the last entry.
            data.add(new BottomBean());

        }

        return data;
    }

    @Override
    protected void onShowFragment() {
        super.onShowFragment();
        isShow = true;
        // The bar is shown here without checking orientation.
        sendView.setVisibility(View.VISIBLE);
        isShow = true;
    }

    @Override
    protected void onHideFragment() {
        isShow = false;
        super.onHideFragment();
        // The keyboard is closed before the bar is hidden so it does not stay open for a field the
        // user can no longer see.
        hideInput();
        sendView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the bar is hidden and isVer turns false, which makes the keyboard listener
        // below ignore keyboard events; returning to portrait shows the bar again only if this
        // page is visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(isShow) {
                sendView.setVisibility(View.GONE);
            }
            isVer = false;
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isVer = true;
            if(isShow) {
                sendView.setVisibility(View.VISIBLE);
            }

        }
    }

    private boolean isImeUp = false;
    boolean isShow = false;//当前页是否可见
    boolean isVer = true;
    private void initSendView() {
        Fragment parentFragment = getParentFragment();
        VideoMadContentFragment videoMadContentFragment = ((VideoMadContentFragment) parentFragment);
        sendView = videoMadContentFragment.rootView.findViewById(R.id.fl_comment_bottom);
        IMEViewRelativeLayout rl_ime = (IMEViewRelativeLayout) videoMadContentFragment.rootView.findViewById(R.id.rl_ime);
        rl_ime.setImeListener(new IMEViewRelativeLayout.OnIMEListener() {
            @Override
            public void onShow() {
                // When the keyboard opens for some other field, the bar goes INVISIBLE (it keeps
                // its space); when the comment field has focus, the bar stays and only the avatar
                // is removed, leaving more room for the text.
                if(isVer) {
                    isImeUp = true;
                    if (!sendViewHolder.et_content.hasFocus()) {
                        sendView.setVisibility(View.INVISIBLE);
                    }
                    sendViewHolder.iv_avatar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHide() {
                if(isVer) {
                    isImeUp = false;
                    // Dropping focus lets the focus listener re-centre an empty field; the bar
                    // comes back only if this page is still visible.
                    if (sendViewHolder.et_content.hasFocus()) {
                        sendViewHolder.et_content.clearFocus();
                    }
                    if(isShow){
                        sendView.setVisibility(View.VISIBLE);
                    }
                    sendViewHolder.iv_avatar.setVisibility(View.VISIBLE);
                }
            }
        });


        sendViewHolder = new SendViewHolder(sendView);

        // The avatar is read once from the cached user at setup; with no user or an empty avatar,
        // the image view keeps whatever the layout gave it.
        User userInfoBean = ObjectCacheManager.getInstance().getUserInfoBean();

        if (userInfoBean != null) {
            String avatar = userInfoBean.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoaderManager.getInstance().loadToImageView(getContext(), avatar, sendViewHolder.iv_avatar);
            }
        }


        sendViewHolder.et_content.setOverLengthListener(new LengthTipEditText.OverLengthListener() {
            @Override
            public void onOverLength() {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.over_max_length), Toast.LENGTH_SHORT).show();
            }
        });


        sendViewHolder.et_content.setImeOptions(EditorInfo.IME_ACTION_SEND);

        sendViewHolder.et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    sendViewHolder.et_content.setGravity(Gravity.LEFT);

                    // A logged-out user who taps the field is sent to login and the field loses
                    // focus, so nothing can be typed until login.
                    if (!LoginManager.getInstance().hasLogin()) {
                        IntentUtils.startLogin(getActivity());
                        v.clearFocus();
                    }

                } else {
                    // Text sits left-aligned while editing and centred only when the field is
                    // empty and unfocused.
                    if (sendViewHolder.et_content.getEditableText().length() == 0) {
                        sendViewHolder.et_content.setGravity(Gravity.CENTER);
                    }
                }

            }
        });

        sendViewHolder.et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press sends once and not again on key up;
                // returning true consumes the enter key, so no newline is inserted.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendViewHolder.tv_send.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        sendViewHolder.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty check comes first, so a logged-out user with no text sees the toast
                // and is not sent to login.
                String content = sendViewHolder.et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.makeText(getActivity(), getResources().getString(R.string.not_content), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!LoginManager.getInstance().hasLogin()) {
                    IntentUtils.startLogin(getActivity());
                    return;
                }

                hideInput();
                CommonHttpManager.getInstance().postComment(videoId, content, new CommonHttpManager.IJsonObjectParse<SendComment>() {
                    @Override
                    public void parseObject(SendComment commentBean) {
                        // A comment the server refuses comes back without a bean; the text stays.
                        // A page left before the answer has nothing left to update.
                        if (commentBean == null || !isAdded()) {
                            return;
                        }
                        // On success the list is reloaded, the dialog shown, the field cleared and
                        // a broadcast sent; a null bean skips all four.
                        onRefresh();
                        showSuccessDialog();

                        sendViewHolder.et_content.getEditableText().clear();
                        sendUpdateCommentNumberBroadCast();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // String concatenation turns a null message into the text "null" instead
                        // of passing null to the toast.
                        ToastUtil.makeText(getContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    private void sendUpdateCommentNumberBroadCast() {
        Intent intent = new Intent();

        // Sends ACTION_UPDATE_PLAYERCOMMENT_NUMBER to any registered receiver after a successful
        // post.
        intent.setAction(Constant.ACTION_UPDATE_PLAYERCOMMENT_NUMBER);
        getActivity().sendBroadcast(intent);
    }


    private void showSuccessDialog() {
        // The layout is set again before each show on the one reused dialog, tagged "send".
        successAnimationDialogFragment.setContentLayoutId(R.layout.dialog_success);
        successAnimationDialogFragment.show(getFragmentManager(), "send");
    }

    private void hideInput() {
        // Hiding by the field's window token closes the keyboard whichever view triggered it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sendViewHolder.et_content.getWindowToken(), 0);
    }


    /**
     * Inserts a comment just below the latest-comments header, or at index 0 when that header is
     * absent. Example: [most header, h1, last header, n1, bottom] stops at i = 2 and inserts at 3.
     */
    public void addComment(Comment comment) {

        int posLast = -1;
        // contains compares with equals, but the loop compares references; if no element is the
        // same object, posLast ends on the last index and the comment is added at the end.
        if (lastComment != null && datas.contains(lastComment)) {
            boolean foundHeader;
            for (int i = 0; i < datas.size(); i++) {
                foundHeader = datas.get(i) == (lastComment);//比较的是引用而不是值
                posLast = i;
                if (foundHeader) {
                    break;
                }

            }
        }

        datas.add(posLast + 1, comment);

        mHandler.sendEmptyMessage(0);

    }

    @Override
    protected void initRecycleFooter() {
        SimpleFooterView simpleFooterView = new SimpleFooterView(getActivity());
        // The footer height of 44dp is converted to pixels so it keeps the same size on screens of
        // any density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(getActivity(), 44));
        simpleFooterView.setLayoutParams(params);
        recycler.setFooterView(simpleFooterView);
    }

    /**
     * Looks up the bar's three views once so the listeners in initSendView can reach them without
     * repeated findViewById calls.
     */
    public static class SendViewHolder {
        public View rootView;
        public LengthTipEditText et_content;
        public TextView tv_send;
        public RoundedImageView iv_avatar;

        public SendViewHolder(View rootView) {
            this.rootView = rootView;
            et_content = (LengthTipEditText) rootView.findViewById(R.id.et_content);
            tv_send = (TextView) rootView.findViewById(R.id.tv_send);
            iv_avatar = (RoundedImageView) rootView.findViewById(R.id.iv_avatar);
        }
    }


}
