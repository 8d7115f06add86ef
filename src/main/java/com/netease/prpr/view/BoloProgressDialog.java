/*
 * A full-screen dialog with no title that shows a tip text and an image while waiting on the
 * server. The themed constructor inflates the layout from getContentLayout, binds the views and
 * sets the content view. Because of that, the tip constructor can set the text right after
 * delegating. dismiss then asks SystemUiUtils to recheck system UI visibility for the owner
 * activity.
 */
package com.netease.prpr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.prpr.R;
import com.netease.prpr.utils.SystemUiUtils;

/**
 * 服务器交互时等待的对话框
 *
 */
public class BoloProgressDialog extends Dialog {

    private TextView mTips;
    private ImageView mTipsImg;

    public BoloProgressDialog(Context context, String tip) {
        this(context, R.style.BoloProgressDialog);
        mTips.setText(tip);
    }

    /**
     * Window features must be requested before setContentView. After that, the window is stretched
     * to MATCH_PARENT in both directions.
     */
    public BoloProgressDialog(Context context, int theme) {
        super(context, theme);

        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(false);
        View contentView = getLayoutInflater().inflate(getContentLayout(), null);

        initView(contentView);

        setContentView(contentView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initView(View contentView) {
        mTipsImg = (ImageView) contentView.findViewById(R.id.tips_img);
        mTips = (TextView) contentView.findViewById(R.id.tips);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    public int getContentLayout() {
        return R.layout.prpr_progress_dialog_layout;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SystemUiUtils.checkSystemUiVisibility(getOwnerActivity());
    }

}
