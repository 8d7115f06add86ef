/*
 * Loads images from a path into an ImageView with Glide, choosing a placeholder and sometimes a
 * circular transform. loadToImageView skips null or empty paths and destroyed activities. It swaps
 * the rectangle placeholder for a square one when the layout size is equal, positive and below
 * 3000. loadImageCode builds the request, and addCircleViewSetting turns off animation and adds
 * GlideCircleTransform for square RoundedImageViews whose equal corner radii reach at least half
 * the width.
 */
package com.netease.prpr.common.image;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.Corner;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;

public class ImageLoaderManager {
    private static final String TAG = "ImageLoaderManager";
    private static ImageLoaderManager instance;
    public static final Object scrollTag = new Object();


    private ImageLoaderManager() {
    }


    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }


    /**
     * Activity.isDestroyed exists only from API 17, so on older versions the destroyed check is
     * skipped and loading proceeds.
     */
    public void loadToImageView(Context context, String path, ImageView imageView, int placeId) {
        if (path != null && !TextUtils.isEmpty(path)) {
            // 已销毁的activity不再加载图片
            if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }


            // Layout params hold MATCH_PARENT (-1) or WRAP_CONTENT (-2) for non-fixed sizes, which
            // fail the positive check and keep the given placeholder; e.g. 200x200 with
            // bg_rectangle uses bg_square, while 200x100 keeps bg_rectangle.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int height = layoutParams.height;
            int width = layoutParams.width;
            if (height > 0 && width > 0 && height < 3000 && width < 3000) {
                if (R.drawable.bg_rectangle == placeId) {
                    if (height == width) {
                        loadImageCode(R.drawable.bg_square, imageView, path, context);
                    } else {
                        loadImageCode(placeId, imageView, path, context);
                    }
                } else {
                    loadImageCode(placeId, imageView, path, context);
                }
            } else {
                loadImageCode(placeId, imageView, path, context);
            }
        }
    }

    /**
     * Defaults to bg_rectangle, so square views end up with bg_square through the size check
     * above.
     */
    public void loadToImageView(Context context, String path, ImageView imageView) {
        loadToImageView(context, path, imageView, R.drawable.bg_rectangle);

    }


    /**
     * Options are added before into(), because into() starts the load with the request as built so
     * far.
     */
    private void loadImageCode(int placeId, ImageView imageView, String path, Context context) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(path).placeholder(placeId);
        addCircleViewSetting(imageView, context, request);
        request.into(imageView);
    }

    /**
     * e.g. a 100x100 RoundedImageView with all four radii 50 passes 2*50 >= 100 and gets the
     * circle transform, while radii of 40 leave the view's own corner rounding in place.
     */
    private void addCircleViewSetting(ImageView imageView, Context context, DrawableRequestBuilder<String> request) {
        request.dontAnimate();//不使用动画
        if (imageView instanceof RoundedImageView) {
            RoundedImageView iv = (RoundedImageView) imageView;
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            int height = layoutParams.height;
            int width = layoutParams.width;
            if (height == width && height > 0 && width > 0) {//正方形
                float cornerRadius1 = iv.getCornerRadius(Corner.TOP_LEFT);
                float cornerRadius2 = iv.getCornerRadius(Corner.TOP_RIGHT);
                float cornerRadius3 = iv.getCornerRadius(Corner.BOTTOM_RIGHT);
                float cornerRadius4 = iv.getCornerRadius(Corner.BOTTOM_LEFT);

                if (cornerRadius1 > 0 &&
                        cornerRadius1 == cornerRadius2 &&
                        cornerRadius1 == cornerRadius3 &&
                        cornerRadius1 == cornerRadius4
                        && 2 * cornerRadius1 >= width) {
                    request.transform(new GlideCircleTransform(context));
                }
            }
        }
    }


}
