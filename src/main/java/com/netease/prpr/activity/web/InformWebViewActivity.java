/*
 * Screen for reporting a target from a web page. The target kind and id come from the launching
 * intent and are kept in fields. A bridge handler named "inform" reads informType from the page's
 * data and sends it with those fields through CommonHttpManager.doInform. The page gets a result
 * built by buildRet: success only when the server status is 1, failure otherwise.
 */
package com.netease.prpr.activity.web;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.netease.prpr.activity.WebViewActivity;
import com.netease.prpr.controls.LoginManager;
import com.netease.prpr.data.bean.OperationBean;
import com.netease.prpr.net.CommonHttpManager;
import com.netease.prpr.utils.ToastUtil;
import com.netease.prpr.view.WVJBWebViewClient;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InformWebViewActivity extends WebViewActivity {

    int informTarget;
    long targetId;

    @Override
    @NonNull
    protected void addParams(Map<String, String> params) {
        Intent intent = getIntent();
       // Both values fall back to -1 when the extra is absent; they are stored only in fields, not
       // added to params.
       informTarget = intent.getIntExtra("KEY_INFORM_TARGET",-1);
       targetId = intent.getLongExtra("KEY_TARGET_ID",-1);
    }


    @Override
    public void registerEvent() {
        registerKey(wvjbWebViewClient, "inform", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(final Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
                if (data != null) {
                    // When the login check fails, the page is told the report failed and the
                    // screen closes.
                    if( !LoginManager.getInstance().defaultCheckLogin(InformWebViewActivity.this)){
                        JSONObject ret = buildRet(data, false);
                        callback.callback(ret);
                        InformWebViewActivity.this.finish();
                    }else {
                        String jsonString = data.toString();
                        try {
                            // The bridge data is turned back into JSON text and parsed here; a
                            // parse failure or a missing informType lands in the catch below,
                            // which sends no reply to the page.
                            JSONObject jo = new JSONObject(jsonString);
                            int informType = jo.getInt("informType");
                            CommonHttpManager.getInstance().doInform(targetId, informTarget,informType, new CommonHttpManager.IJsonObjectParse<OperationBean>() {
                                @Override
                                public void parseObject(OperationBean operationBean) {

                                    // Status 1 is the only success value; any other status reports
                                    // failure to the page.
                                    if (operationBean.getStatus() == 1){
                                        JSONObject ret = buildRet(data, true);
                                        callback.callback(ret);
                                    }else {
                                        JSONObject ret = buildRet(data, false);
                                        callback.callback(ret);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network error both shows its message in a toast and
                                    // reports failure to the page.
                                    JSONObject ret = buildRet(data, false);
                                    ToastUtil.makeText(InformWebViewActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    callback.callback(ret);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        super.registerEvent();
    }


}
