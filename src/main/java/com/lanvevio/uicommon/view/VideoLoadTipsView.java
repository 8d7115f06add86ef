/*
 * Variant of the loading overlay for the video player, with its own layout and state handling. It
 * replaces initView, which the base constructor calls, and setTips, while keeping the base state
 * field so isNormalTips and onClick still read the latest state. Unlike the base view, it puts the
 * click handler only on the retry button, and it has no forward-home or login cases.
 */
package com.lanvevio.uicommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.uicommon.R;

public class VideoLoadTipsView extends LoadTipsView implements View.OnClickListener {

    public VideoLoadTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the LoadTipsView constructor in place of the base version; only the text, image
     * and button are looked up here.
     */
    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_load_tips_view, this);
        mTipsView = (TextView) findViewById(R.id.tips);
        mTipsImg = (ImageView) findViewById(R.id.tips_img);
        mReloadBtn = (TextView) findViewById(R.id.reload_btn);
    }

    @Override
    public void setTips(int tips) {
        getResources();
        // Made visible first, so only the failure case, which hides it again, ends with the image
        // view hidden.
        mTipsImg.setVisibility(View.VISIBLE);
        switch (tips) {
            case TIPS_LOADING:
                mTipsImg.setImageResource(R.drawable
                        .video_player_loading);
                mTipsView.setText(R.string.loading);
                mReloadBtn.setVisibility(View.INVISIBLE);
                mReloadBtn.setOnClickListener(null);
                setVisibility(View.VISIBLE);
                startLoadingAnimation();
                break;
            case TIPS_LOADED_FAIL:
                stopLoadingAnimation();
                // The image view is hidden, so the resource set next is not shown in this state.
                mTipsImg.setVisibility(View.GONE);
                mTipsImg.setImageResource(R.drawable
                        .video_loading_animation0);
                mTipsView.setText(R.string.loading_fail);
                mReloadBtn.setVisibility(View.VISIBLE);
                mReloadBtn.setOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            case TIPS_LOADED_EMPTY:
                stopLoadingAnimation();
                mTipsImg.setImageResource(R.drawable
                        .video_loading_animation0);
                mTipsView.setText(R.string.loading_empty);
                mReloadBtn.setVisibility(View.VISIBLE);
                mReloadBtn.setOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            case TIPS_LOADED_NO_NETWORK:
                stopLoadingAnimation();
                mTipsImg.setImageResource(R.drawable
                        .video_loading_animation0);
                mTipsView.setText(R.string.loading_no_net);
                mReloadBtn.setVisibility(View.VISIBLE);
                mReloadBtn.setOnClickListener(this);
                setVisibility(View.VISIBLE);
                break;
            // Covers TIPS_LOADED_OK and TIPS_NULL. It also covers TIPS_LOADED_EMPTY_FORWARD_HOME
            // and TIPS_LOADED_EMPTY_LOGIN, which this class has no case for, so those states hide
            // the view.
            default:
                stopLoadingAnimation();
                mTipsImg.setImageBitmap(null);
                mTipsView.setText("");
                mReloadBtn.setVisibility(View.INVISIBLE);
                mReloadBtn.setOnClickListener(null);
                setVisibility(View.GONE);
                break;
        }
        mCurrrentTips = tips;
    }
}
