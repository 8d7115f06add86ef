/*
 * Edits the user's nickname. It prefills the field from the KEY_NICK extra, puts the cursor at the
 * end and shows the keyboard. The title-bar save action rejects trimmed text longer than 10
 * characters, and submit rejects empty text, shows a loading dialog and uploads the nick. When the
 * server returns status 1, the cached user is updated, an UpdateNickEvent and a broadcast are
 * sent, and the screen finishes.
 */
package com.netease.prpr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvevio.uicommon.view.ActivityTitleBar;
import com.netease.prpr.R;
import com.netease.prpr.common.EventBusManager;
import com.netease.prpr.controls.ObjectCacheManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.data.bean.commonbean.User;
import com.netease.prpr.data.bean.event.UpdateNickEvent;
import com.netease.prpr.fragment.PrDialogFragment;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ClickUtils;
import com.netease.prpr.utils.CommonUtil;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.ToastUtil;

import okhttp3.Call;

public class EditNickActivity extends BaseFragmentActivity {
    private EditText et_nick;

    private ActivityTitleBar title_bar;
    PrDialogFragment prDialogFragment;
    /**
     * Holds the nick from the intent; submit works with its own trimmed local instead.
     */
    private String nick;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_edit_nick);
        et_nick = (EditText)findViewById(R.id.et_nick);
	}

	@Override
	protected void initData() {
		// If the extra is missing, the field stays empty and the keyboard is not shown.
		nick = getIntent().getStringExtra("KEY_NICK");
		if (nick!=null) {
			et_nick.setText(nick);
			//将光标移动到文本的结尾
			Selection.setSelection(et_nick.getText(),et_nick.getText().length());
			//显示软键盘
			CommonUtil.EditShowKeyBoard(et_nick);

		}
	}

	@Override
	protected void initView() {
		prDialogFragment = new PrDialogFragment();
		prDialogFragment.setTextContent(getString(R.string.loading));
        title_bar = (ActivityTitleBar)findViewById(R.id.title_bar);
        title_bar.setAction(getString(R.string.edit_save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked on the trimmed text, the nick that is saved.
				if (et_nick.getText().toString().trim().length()>10){
					// For example, 12 characters after trimming are refused here, while exactly 10
					// go on to submit; length counts UTF-16 chars.
					Toast.makeText(EditNickActivity.this, "昵称太长,限制10字符", Toast.LENGTH_SHORT).show();
				}else{
					submit();
				}
			}
		});
	}

	/**
	 * 完成
	 */
	private void submit() {
		// When ClickUtils refuses the click, submit returns early, so a quick repeat tap does not
		// send a second upload.
		if (!ClickUtils.getInstance().canClick()) {
			return;
		}

		// validate
		final String nick = et_nick.getText().toString().trim();
		// Whitespace-only input trims to empty and stops here, so together with the length check
		// only 1 to 10 trimmed characters are uploaded.
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.makeText(this, getString(R.string.tip_nick_null),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is shown before the request, and both callbacks dismiss it.
		showDialog();

		CommonHttpManager.getInstance().upLoadNickAvatarUrl(nick, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
			@Override
			public void parseObject(OperationBean operationBean) {
				// Status 1 means success; any other status shows the server message if there is
				// one and keeps the screen open for another try.
				if (operationBean.getStatus()==1){
					if (ObjectCacheManager.getInstance().getUserInfoBean() != null) {
						ObjectCacheManager.getInstance().getUserInfoBean().setNick(nick);//本地bean更新
					}
					EventBusManager.getInstance().post(new UpdateNickEvent(nick));

					if (operationBean.getMsg()==null) {
						Toast.makeText(EditNickActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(EditNickActivity.this,operationBean.getMsg().toString(), Toast.LENGTH_SHORT).show();
					}
					// The broadcast carries only the action, with no nick attached.
					sendChangeNickNameBroadCast();
					User user = ObjectCacheManager.getInstance().getUserInfoBean();
					if (user != null) {
						user.setNick(nick);
					}
					// finish runs before dismissDialog below; dismissDialog checks isAdded, so it
					// is safe to call whether or not the fragment is still attached.
					finish();
				}else if (operationBean.getMsg()!=null){
					Toast.makeText(EditNickActivity.this,operationBean.getMsg().toString(), Toast.LENGTH_SHORT).show();
				}
				dismissDialog();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(EditNickActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		});
	}


    /**
     * 显示Loading弹窗
     */
    private void showDialog() {
        // The isAdded check stops the same fragment from being shown twice under tag "1".
        if (!prDialogFragment.isAdded()) {
            prDialogFragment.show(getSupportFragmentManager(), "1");
        }
    }

    /**
     * 关闭Loading弹窗
     */
    public void dismissDialog() {
        if (prDialogFragment.isAdded()) {
            prDialogFragment.dismiss();
        }
    }


    private void sendChangeNickNameBroadCast() {
        Intent intent = new Intent();
        intent.setAction(Constant.ACTION_UPDATE_NICKNAME);
        sendBroadcast(intent);
    }
}
