/*
 * Builds and runs the share popup. showShareWindow hides the keyboard, then inflates a full-screen
 * focusable popup holding a grid of share targets. A tapped item is routed through
 * processShareItem to one per-target method. Each target method checks that the needed client app
 * is installed; if it is, it hands the data to ThirdShareUtil and dismisses the popup, otherwise
 * it shows a toast and leaves the popup open. Copying the link needs no check, and both the cancel
 * button and the empty area simply dismiss.
 */
package com.lanvevio.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lanvevio.thridlogin.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdShareHelper {

    public static void showShareWindow(final Activity act, final BoBoShareData shareData) {
        ThirdShareUtil.hideSoftKeyboard(act);
        View view = LayoutInflater.from(act).inflate(R.layout.bobo_share_window, null);
        // Full screen in both directions and focusable (last argument), so touches and the back
        // key go to the popup rather than to the activity below it.
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        window.setAnimationStyle(R.style.share_popoutwindow_animation);
        GridView gridView = (GridView) view.findViewById(R.id.bobo_share_gridview);
        // A fresh list is built for each popup, so the grid always shows the six targets in
        // getSharedList order.
        gridView.setAdapter(new ThirdShareAdapter(act, getSharedList()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads through the adapter, which returns null for an empty list; the instanceof
                // check drops that case.
                Object item = adapterView.getAdapter().getItem(position);
                if (item instanceof BoboShareViewItem) {
                    BoboShareViewItem selectedItem = (BoboShareViewItem) item;
                    processShareItem(act, selectedItem, shareData, window);
                }
            }
        });

        view.findViewById(R.id.bobo_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(window != null && window.isShowing()){
                 window.dismiss();
                }
            }
        });

        // The empty area of the layout acts like cancel, so a tap beside the grid closes the
        // popup.
        view.findViewById(R.id.bobo_share_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(window != null && window.isShowing()){
                    window.dismiss();
                }
            }
        });
        window.setOutsideTouchable(true);
        // Anchored on the activity's decor view, centred with no offset.
        window.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns silently on a missing item or missing data. An empty share url gives a toast before
     * any client check, so no target ever runs without a link.
     */
    public static void processShareItem(final Activity activity, BoboShareViewItem selectedItem, final BoBoShareData shareData, final PopupWindow window) {
        if (selectedItem == null || shareData == null) {
            return;
        }
        if (TextUtils.isEmpty(shareData.getUrl())) {
            ThirdShareUtil.showToast(activity, activity.getString(R.string.tip_share_get_url_fail));
            return;
        }

        // Every case passes the same arguments; the popup closes inside the target method only
        // when a share was actually started.
        switch (selectedItem) {
            case WX_Friend:
                shareWXFriend(activity, selectedItem, shareData, window);
                break;
            case WX_Circle:
                shareWXCircle(activity, selectedItem, shareData, window);
                break;

            case QQ_Friend:
                shareQQFriend(activity, selectedItem, shareData, window);
                break;

            case QQ_Zone:
                shareQQZone(activity, selectedItem, shareData, window);
                break;
            case Share_Weibo:
                shareWeibo(activity, selectedItem, shareData, window);
                break;
            case Share_Url:
                shareUrl(activity, selectedItem, shareData, window);
                break;
        }
    }

    private static void shareWXFriend(Activity activity, BoboShareViewItem selectedItem, BoBoShareData shareData, PopupWindow window) {
        if (ThirdShareUtil.weixinisInstall(activity)) {
            ThirdShareUtil.sendToWeixin(activity, shareData, BoBoShareConstants.SHARE_SCENE_SESSION);
            // Dismisses right after starting the send, which runs on its own thread; its outcome
            // never reaches this popup.
            disMissWindow(window);
        } else {
            ThirdShareUtil.showToast(activity, activity.getString(R.string.tip_share_no_wx_client));
        }
    }

    /**
     * Same flow as the friend share; only the scene differs, so the link lands on the timeline
     * instead of in a chat.
     */
    private static void shareWXCircle(Activity activity, BoboShareViewItem selectedItem, BoBoShareData shareData, PopupWindow window) {
        if (ThirdShareUtil.weixinisInstall(activity)) {
            ThirdShareUtil.sendToWeixin(activity, shareData, BoBoShareConstants.SHARE_SCENE_TIMELINE);
            disMissWindow(window);
        } else {
            ThirdShareUtil.showToast(activity, activity.getString(R.string.tip_share_no_wx_client));
        }
    }

    private static void shareQQFriend(Activity activity, BoboShareViewItem selectedItem, BoBoShareData shareData, PopupWindow window) {
        // QQ friend and Qzone both need the QQ package, so a missing QQ client blocks both with
        // the same toast.
        if (ThirdShareUtil.isInstalled(activity, BoBoShareConstants.PACKAGE_QQ)) {
            ThirdShareUtil.shareToQQFriend(activity, shareData);
            disMissWindow(window);
        } else {
            ThirdShareUtil.showToast(activity, activity.getString(R.string.tip_share_no_qq_client));
        }
    }

    private static void shareQQZone(Activity activity, BoboShareViewItem selectedItem, BoBoShareData shareData, PopupWindow window) {
        if (ThirdShareUtil.isInstalled(activity, BoBoShareConstants.PACKAGE_QQ)) {
            ThirdShareUtil.shareToQzone(activity, shareData);
            disMissWindow(window);
        } else {
            ThirdShareUtil.showToast(activity, activity.getString(R.string.tip_share_no_qq_client));
        }
    }

    private static void shareWeibo(Activity activity, BoboShareViewItem selectedItem, BoBoShareData shareData, PopupWindow window) {
        // Only the Weibo package is checked here; the Weibo SDK is set up later on the background
        // thread.
        if (ThirdShareUtil.isInstalled(activity, BoBoShareConstants.PACKAGE_WEIBO)) {
            ThirdShareUtil.shareToWeiBo(activity, shareData);
            disMissWindow(window);
        } else {
            ThirdShareUtil.showToast(activity, activity.getString(R.string.tip_share_no_weibo_client));
        }
    }

    /**
     * No client check: the link goes to the system clipboard and the popup closes straight away.
     */
    private static void shareUrl(Activity activity, BoboShareViewItem selectedItem, BoBoShareData shareData, PopupWindow window) {
        ThirdShareUtil.shareCopyTheUrl(activity, shareData);
        disMissWindow(window);
    }

    /**
     * The order of the adds is the order of the grid cells.
     */
    public static List<BoboShareViewItem> getSharedList() {
        List<BoboShareViewItem> data = new ArrayList<>();
        data.add(BoboShareViewItem.WX_Friend);
        data.add(BoboShareViewItem.WX_Circle);
        data.add(BoboShareViewItem.QQ_Friend);
        data.add(BoboShareViewItem.QQ_Zone);
        data.add(BoboShareViewItem.Share_Weibo);
        data.add(BoboShareViewItem.Share_Url);
        return data;
    }

    /**
     * The guards make this a no-op on a null or already closed popup, so it can be called more
     * than once.
     */
    public static void disMissWindow(PopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }


}
