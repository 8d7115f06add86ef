/*
 * Shows the cached user's avatar, background image and nickname, and lets the user change each
 * one. Taps on the avatar or background rows open their edit screens only once
 * write-external-storage permission is held; otherwise they ask for it directly or first show an
 * explanation dialog. Edited images come back through onActivityResult, which writes the new path
 * to both this screen's user and the cached user, reloads the image and posts an event. Nickname
 * changes arrive as an UpdateNickEvent through a bus callback that is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.netease.prpr.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.uicommon.view.ActivityTitleBar;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.prpr.R;
import com.netease.prpr.common.EventBusManager;
import com.netease.prpr.common.image.ImageLoaderManager;
import com.netease.prpr.controls.IntentUtils;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.data.bean.event.UpdateIconEvent;
import com.netease.prpr.data.bean.event.UpdateMineBgEvent;
import com.netease.prpr.data.bean.event.UpdateNickEvent;

import de.greenrobot.event.Subscribe;

public class EditInfoActivity extends BaseFragmentActivity implements View.OnClickListener,OnPermissionCallback{
    private static final String TAG = "EditInfoActivity";
    /**
     * onActivityResult handles only this request code; avatar and background results share it and
     * are told apart by the EXTRA_IS_BG extra.
     */
    public static final int REQUEST_AVATAR = 4;

    private ActivityTitleBar title_bar;
	private RoundedImageView iv_mine;
    private LinearLayout ll_edit_icon;
	private LinearLayout ll_edit_bg;
	private ImageView iv_bg;
	private TextView tv_user_name;
	private LinearLayout ll_edit_nick;

	/**
	 * Taken from ObjectCacheManager in initData; onActivityResult writes new image paths both here
	 * and to the cached user.
	 */
	private User authorBean;
	private PermissionHelper permissionHelper;

	/**
	 * The same permission guards both the avatar row and the background row.
	 */
	private static final String SINGLE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed in onDestroy, so the nick callback is
		// attached for the whole life of the activity.
		EventBusManager.getInstance().register(updateNickEventEventCallBack);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_edit_info);
		title_bar = (ActivityTitleBar)findViewById(R.id.title_bar);
		iv_mine = (RoundedImageView)findViewById(R.id.iv_mine);
		ll_edit_icon = (LinearLayout)findViewById(R.id.ll_edit_icon);
		iv_bg = (ImageView)findViewById(R.id.iv_bg);
		ll_edit_bg = (LinearLayout)findViewById(R.id.ll_edit_bg);
		tv_user_name = (TextView)findViewById(R.id.tv_user_name);
		ll_edit_nick = (LinearLayout)findViewById(R.id.ll_edit_nick);

		ll_edit_icon.setOnClickListener(this);
		ll_edit_bg.setOnClickListener(this);
		ll_edit_nick.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		permissionHelper = PermissionHelper.getInstance(this);
		authorBean = ObjectCacheManager.getInstance().getUserInfoBean();
		// With no cached user there is nothing to edit, so the screen closes; updateBgIcon and
		// updatePersonIcon both tolerate a null authorBean.
		if (authorBean==null) {
			finish();
		}else{
			tv_user_name.setText(authorBean.getNick());
		}
	}

	@Override
	protected void initView() {
		updatePersonIcon();
		updateBgIcon();
	}

	private void updateBgIcon(){
		// Without a user no load is started, so iv_bg keeps whatever the layout gave it.
		if (authorBean!=null) {
			ImageLoaderManager.getInstance().loadToImageView(this,authorBean.getBackgroundImg(),iv_bg,
					R.drawable.bg_user_info);
		}
	}

	private void updatePersonIcon(){
		String url = null;
		if (authorBean!=null) {
			url = authorBean.getAvatar();
		}
		// A null URL is still handed to the loader, along with icon_default_person as the fallback
		// image.
		ImageLoaderManager.getInstance().loadToImageView(this,url,iv_mine,R.drawable.icon_default_person);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_edit_icon:
				if (permissionHelper.isPermissionGranted(SINGLE_PERMISSION)) {
					IntentUtils.startEditCoverActivity(this);
				} else{
					// When an explanation is needed the helper request is sent at once; otherwise
					// the dialog is shown, and its OK button calls requestAfterExplanation.
					if (permissionHelper.isExplanationNeeded(SINGLE_PERMISSION)) {
						permissionHelper.request(SINGLE_PERMISSION);
					}else{
						AlertDialog alertDialog = getAlertDialog(SINGLE_PERMISSION);
						alertDialog.show();
					}
				}
				break;
			case R.id.ll_edit_bg:
				if (permissionHelper.isPermissionGranted(SINGLE_PERMISSION)) {
					IntentUtils.startEditBgActivity(this);
				} else{
					if (permissionHelper.isExplanationNeeded(SINGLE_PERMISSION)) {
						permissionHelper.request(SINGLE_PERMISSION);
					}else{
						AlertDialog alertDialog = getAlertDialog(SINGLE_PERMISSION);
						alertDialog.show();
					}
				}
				break;
			case R.id.ll_edit_nick:
				// The current nick is passed along so the editor opens with it prefilled.
				IntentUtils.startEditNickActivity(this,authorBean.getNick());
				break;

		}

	}

	/**
	 * A new dialog is built on every call; OK asks for the permission and Cancel only closes the
	 * dialog. The message is always the sd-card text, and the permission argument is used only by
	 * the OK button.
	 */
	public AlertDialog getAlertDialog(final String permission) {
		AlertDialog alertDialog = null;
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).create();
		}
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				permissionHelper.requestAfterExplanation(permission);
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		String message =  getString(R.string.permisson_sdcard);
		alertDialog.setMessage(message);
		return alertDialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// Results that are not RESULT_OK leave the user unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_AVATAR:
					// The extra defaults to false, so a result without it is treated as an avatar.
					boolean isBg = resultIntent.getBooleanExtra(LiveEditCoverActivity.EXTRA_IS_BG,false);
					String filePath = resultIntent.getStringExtra("avatar");
					if (isBg) {
						authorBean.setBackgroundImg(filePath);
						updateBgIcon();
						// The cached user is updated too, so other code reading ObjectCacheManager
						// gets the new path, and the posted event tells subscribers to refresh.
						ObjectCacheManager.getInstance().getUserInfoBean().setBackgroundImg(filePath);
						EventBusManager.getInstance().post(new UpdateMineBgEvent(filePath));
					}else{
						authorBean.setAvatar(filePath);
						ObjectCacheManager.getInstance().getUserInfoBean().setAvatar(filePath);
						updatePersonIcon();
						EventBusManager.getInstance().post(new UpdateIconEvent(filePath));
					}
					break;
			}
		}
	}

	EventBusManager.EventCallBack<UpdateNickEvent> updateNickEventEventCallBack = new EventBusManager.EventCallBack<UpdateNickEvent>() {
		@Override
		public void onEvent(UpdateNickEvent baseEvent) {}

		@Subscribe
		@Override
		public void onEventMainThread(UpdateNickEvent baseEvent) {
			String nick = baseEvent.getNick();
			// Keeping authorBean in step means the next tap on the nick row prefills the new nick.
			authorBean.setNick(nick);
			tv_user_name.setText(nick);
		}
	};

	@Override
	protected void onDestroy() {
		EventBusManager.getInstance().unRegister(updateNickEventEventCallBack);
		super.onDestroy();
	}

	/**
	 * Grant and decline results are not acted on here, so after granting the user has to tap the
	 * row again.
	 */
	@Override
	public void onPermissionGranted(@NonNull String[] permissionName) {

	}

	@Override
	public void onPermissionDeclined(@NonNull String[] permissionName) {

	}

	@Override
	public void onPermissionPreGranted(@NonNull String permissionsName) {

	}

	@Override
	public void onPermissionNeedExplanation(@NonNull String permissionName) {
		// The request goes straight out when the helper reports that an explanation is needed.
		permissionHelper.requestAfterExplanation(permissionName);
	}


	@Override
	public void onNoPermissionNeeded() {

	}

	@Override
	public void onPermissionReallyDeclined(@NonNull String permissionName) {

	}
}
