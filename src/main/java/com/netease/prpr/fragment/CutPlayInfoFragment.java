/*
 * The info bar under the player shows the uploader's nick, the tag line and the collect state, and
 * offers collect, download and share actions. cutsInfo must be set through setCutsInfo before
 * initView runs, because initView and every click read it. A download goes to a temporary file and
 * is then renamed to the final path and announced to the media scanner. A collect toggle changes
 * the icon, text and local flag only when the server reports status 1.
 */
package com.netease.prpr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.uicommon.utils.FilePathUtil;
import com.netease.prpr.R;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.businessbean.CutsInfo;
import com.netease.prpr.data.bean.businessbean.DynamicInfo;
import com.netease.prpr.data.bean.businessbean.ShareInfo;
import com.netease.prpr.data.bean.commonbean.Food;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.net.callback.FileCallBack;
import com.netease.prpr.utils.ShareUtil;
import com.netease.prpr.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Call;

/**
 * 播放界面的信息栏
 */
public class CutPlayInfoFragment extends CacheFragment implements View.OnClickListener {
    //用户名
    private TextView tv_name;
    //标签名
    private TextView tv_tagName;
    //下载图标
    private ImageView iv_download;
    //收藏图标
    private ImageView iv_save;
    //收藏模块的文字
    private TextView tv_save;
    //下载模块的LinearLayout
    private LinearLayout ll_download;
    //分享模块的图标
    private ImageView iv_share;

    //分享模块的文字
    private TextView tv_share;
    //收藏模块的LinearLayout
    private LinearLayout ll_save;
    //分享模块的LinearLayout
    private LinearLayout ll_share;
    PrDialogFragment prDialogFragment;
    /**
     * Set by setCutsInfo; initView, onClick and saveVideo all read it.
     */
    private CutsInfo cutsInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cut_play_info;
    }

    @Override
    protected void initWindow(View view) {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_tagName = (TextView) view.findViewById(R.id.tv_tagName);

        iv_download = (ImageView) view.findViewById(R.id.iv_download);

        iv_save = (ImageView) view.findViewById(R.id.iv_save);
        tv_save = (TextView) view.findViewById(R.id.tv_save);

        ll_download = (LinearLayout) view.findViewById(R.id.ll_download);

        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        tv_share = (TextView) view.findViewById(R.id.tv_share);

        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        ll_save = (LinearLayout) view.findViewById(R.id.ll_save);
    }

    @Override
    protected void preInitView() {

    }

    @Override
    protected void initView(View view) {
        prDialogFragment = new PrDialogFragment();

        ll_download.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_save.setOnClickListener(this);

        DynamicInfo dynamicInfo = cutsInfo.getCutInfo();
        // The uploader line is the nick, a space, then the up_load string.
        tv_name.setText(dynamicInfo.getUser().getNick() + " " + getString(R.string.up_load));

        tv_tagName.setText("#" + dynamicInfo.getFood().buildTagName(" #"));

        // The initial icon and text follow hasCollected; saveVideo later flips them together with
        // the flag.
        if (dynamicInfo.isHasCollected()) {
            iv_save.setBackgroundResource(R.drawable.icon_saved_cut);
            tv_save.setText("已收藏");
        } else {
            iv_save.setBackgroundResource(R.drawable.icon_save_cut);
            tv_save.setText("收藏");
        }
    }

    @Override
    protected void afterInitView() {

    }

    @Override
    public void onClick(View v) {
        // Food is read before the switch, so any click reads cutsInfo.
        Food food = cutsInfo.getCutInfo().getFood();
        switch (v.getId()) {
            case R.id.ll_save:
                saveVideo();
                break;
            case R.id.ll_download:
                downloadVideo(food.getStreamUrl(), food.getFoodId());
                break;
            case R.id.ll_share:
                shareVideo(food);
                break;
            default:
                break;
        }
    }

    private void shareVideo(Food food) {
        if (food != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setFood(food);
            ShareUtil.sendShareInfo((Activity) ll_share.getContext(), shareInfo);
        }
    }

    /**
     * A null id downloads nothing. Long.valueOf throws NumberFormatException for an id that is not
     * numeric.
     */
    public void downloadVideo(String url, String id) {
        if (id != null) {
            downloadVideo(url, Long.valueOf(id));
        }
    }

    public void downloadVideo(String url, long id) {
        // The downloading dialog stays up until the error or response callback dismisses it.
        prDialogFragment.setTextContent(getString(R.string.downloading));
        prDialogFragment.show(getFragmentManager(), "downloading");

        // The temporary and final paths both come from the id, and the callback writes into the
        // temporary file's directory under its name.
        final String videoFileTempPath = FilePathUtil.getVideoFileTempPath(id);
        final String videoFinishPath = FilePathUtil.getVideoFilePath(id);
        final File file = new File(videoFileTempPath);
        FileCallBack callback = new FileCallBack(file.getParent(), file.getName()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A partial temporary file is removed on error.
                if (file.exists())
                    file.delete();
                prDialogFragment.dismiss();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
            }

            @Override
            public void onResponse(File response, int id) {
                Logger.d("onResponse() called with: response = [" + response + "], id = [" + id + "]");
                File newPath = new File(videoFinishPath);
                File prprFile = newPath.getParentFile();
                // mkdir creates only the last directory level, so the grandparent directory must
                // already exist.
                if (!prprFile.exists()) {
                    prprFile.mkdir();
                }
                // Any existing final file is deleted first, so the rename can take its place.
                if (newPath.exists())
                    newPath.delete();
                boolean ret = response.renameTo(newPath);
                if (ret) {
                    // The scan broadcast asks the media scanner to index the new file, and the
                    // toast shows where it was saved.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newPath)));
                    ToastUtil.makeText(getContext(), getString(R.string.save_dir) + newPath.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
                Logger.i("onResponse: ret=" + ret);
                // After a successful rename the temporary path no longer exists; after a failed
                // one the downloaded data is deleted here, so nothing is kept.
                if (file.exists())
                    file.delete();
                prDialogFragment.dismiss();
            }
        };
        CommonHttpManager.getInstance().downLoadFile(url, callback);
    }

    public void setCutsInfo(CutsInfo cutsInfo) {
        this.cutsInfo = cutsInfo;
    }

    private void saveVideo() {
        // When defaultCheckLogin returns false, no request is sent.
        if (LoginManager.getInstance().defaultCheckLogin(getContext())) {
            final DynamicInfo cutInfo = cutsInfo.getCutInfo();
            final Food food = cutInfo.getFood();
            // The current hasCollected flag decides between uncollect and collect; both send the
            // food id and type 2.
            if (cutInfo.isHasCollected()) {
                CommonHttpManager.getInstance().doUnCollect(Long.valueOf(food.getFoodId()), 2, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                    @Override
                    public void parseObject(OperationBean operationBean) {
                        // Only status 1 changes the icon, text and flag, while the server's
                        // message is toasted in every case.
                        if (operationBean.getStatus() == 1) {
                            iv_save.setBackgroundResource(R.drawable.icon_save_cut);
                            tv_save.setText("收藏");
                            cutInfo.setHasCollected(false);
                        }

                        ToastUtil.makeText(getContext(), operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                CommonHttpManager.getInstance().doCollect(Long.valueOf(food.getFoodId()), 2, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                    @Override
                    public void parseObject(OperationBean operationBean) {
                        // Status 1 marks the item as collected; any other status leaves the view
                        // and the flag as they were.
                        int status = operationBean.getStatus();
                        if (status == 1) {
                            iv_save.setBackgroundResource(R.drawable.icon_saved_cut);
                            tv_save.setText("已收藏");
                            cutInfo.setHasCollected(true);
                        }
                        ToastUtil.makeText(getContext(), operationBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
