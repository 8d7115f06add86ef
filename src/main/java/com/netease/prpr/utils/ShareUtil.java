/*
 * Builds the share payload from a title, a description, an image address and a link, then hands it
 * to ThirdShareHelper to open the share panel. sendShareInfo takes all of these from a ShareInfo
 * and its Food, then runs the build and show steps in that order.
 */
package com.netease.prpr.utils;

import android.app.Activity;

import com.lanvevio.share.BoBoShareConstants;
import com.lanvevio.share.BoBoShareData;
import com.lanvevio.share.ThirdShareHelper;
import com.lanvevio.share.ThirdShareUtil;
import com.netease.prpr.data.bean.businessbean.ShareInfo;
import com.netease.prpr.data.bean.commonbean.Food;

/**
 * 分享：组装分享数据并弹出分享面板
 */
public class ShareUtil {

    /**
     * 缩略图用应用默认的分享图标，图片地址另外带上（QQ 等按地址取图）
     */
    public static BoBoShareData buildBoBoShareData(Activity activity, String title, String description, String imageUrl, String url) {
        // The Activity is used only to load the default thumbnail bitmap.
        BoBoShareData shareData = new BoBoShareData();
        shareData.setTitle(title);
        shareData.setDescription(description);
        shareData.setImageUrl(imageUrl);
        shareData.setUrl(url);
        shareData.setBmp(ThirdShareUtil.getDefaultBitmap(activity));
        return shareData;
    }

    public static void showShareWindow(Activity activity, BoBoShareData shareData) {
        ThirdShareHelper.showShareWindow(activity, shareData);
    }

    /**
     * 分享一个作品：链接为分享地址加作品 id
     */
    public static void sendShareInfo(Activity activity, ShareInfo shareInfo) {
        // shareInfo and its food must be non-null, because both are dereferenced right away.
        Food food = shareInfo.getFood();
        // The food id is appended directly to the base URL with no separator added here: id 42
        // becomes the trailing text "42".
        String url = BoBoShareConstants.SHARE_BASE_URL + food.getFoodId();
        BoBoShareData shareData = buildBoBoShareData(activity, food.getTitle(), shareInfo.getDescription(), food.getCoverUrl(), url);
        showShareWindow(activity, shareData);
    }
}
