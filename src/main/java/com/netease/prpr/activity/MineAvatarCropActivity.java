/*
 * Crops a chosen image, uploads the file, and then registers the returned image url as either the
 * background or the avatar, depending on isBg. The two requests are chained: the second one is
 * sent only when the upload reports status 1. Success shows a toast, cleans up, and may return the
 * url to the caller. Every failure goes through handleOnError, with the server's code or -1 for a
 * failed request.
 */
package com.netease.prpr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.netease.prpr.data.bean.CommonBean;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.net.CommonHttpManager;
import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Call;

/**
 * Crop + upload file logic start/end/error handle:
 * Start -> crop and scale photo -> upload file -> upload image url ->
 * -> if success: show toast, return avatar url | if fail: show toast tip
 */
public class MineAvatarCropActivity extends AbstractCropActivity {

    private static final String TAG = "MineAvatarCropActivity";
    private static final int AVATAR_SIZE = 240;

    /**
     * The temp file and the dialog are cleared before updateAvatar, because updateAvatar may
     * finish the activity.
     */
    private void handleOnResponse(String url) {
        deleteTempFile();
        dismissDialog();
        updateAvatar(url);
    }

    /**
     * Returns the uploaded url to the caller only when the extra data is Boolean true.
     */
    private void updateAvatar(String avatarUrl) {
        boolean update = false;
        if (mExtraSerializableData instanceof Boolean) {
            update = (Boolean) mExtraSerializableData;
        }
        if (!update) {
            return;
        }
        Logger.d("updateAvatar() called with: avatarUrl = [" + avatarUrl + "]");
        Intent intent = getIntent();
        intent.putExtra("avatar", avatarUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * code is the server's error code, or -1 when the request itself failed. It is only logged,
     * and the same toast is shown for every code.
     */
    private void handleOnError(int code) {
        Logger.d("handleOnError() called with: errorCode = [" + code + "]");
        dismissDialog();
        deleteTempFile();
        errorToast();
    }

    @Override
    public int getAspectRatioX() {
        return x;
    }

    @Override
    public int getAspectRatioY() {
        return y;
    }

    @Override
    public void updateFile(final File file) {
        CommonHttpManager.getInstance().upLoadFile(file, new CommonHttpManager.IJsonObjectParse<CommonBean>() {
            @Override
            public void parseObject(final CommonBean commonBean) {
                if (commonBean.getStatus() == 1) {
                    // isBg chooses upLoadBgAvatarUrl over upLoadAvatarUrl. Both branches handle
                    // their results the same way.
                    if (isBg) {
                        CommonHttpManager.getInstance().upLoadBgAvatarUrl(commonBean.getImage(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                if (operationBean.getStatus() == 1) {
                                    sucessToast();
                                    // The url returned is the one from the first upload response,
                                    // captured by the enclosing callback.
                                    handleOnResponse(commonBean.getImage());
                                } else {
                                    handleOnError(operationBean.getCode());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                handleOnError(-1);
                            }
                        });
                    } else {
                        CommonHttpManager.getInstance().upLoadAvatarUrl(commonBean.getImage(), new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                            @Override
                            public void parseObject(OperationBean operationBean) {
                                if (operationBean.getStatus() == 1) {
                                    sucessToast();
                                    handleOnResponse(commonBean.getImage());
                                } else {
                                    handleOnError(operationBean.getCode());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                handleOnError(-1);
                            }
                        });
                    }
                } else {
                    handleOnError(commonBean.getCode());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                handleOnError(-1);
            }
        });
    }

    /**
     * Scales the cropped image to x by y through scale. If that yields null, the unscaled crop is
     * returned, and that is also null when there was no crop.
     */
    @Override
    public Bitmap getCropBitmap() {
        final Bitmap origin = cropImageView.getCroppedImage();
        Bitmap copy = scale(origin, x, y);
        if (copy != null) {
            return copy;
        }
        return origin;
    }

    /**
     * A null or recycled bitmap is returned unchanged. Otherwise a new w by h bitmap is made with
     * filtering off, which is faster but looks rougher when shrinking.
     */
    public static Bitmap scale(Bitmap bitmap, int w, int h) {
        if (bitmap == null || bitmap.isRecycled()) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, w, h, false);
    }

}
