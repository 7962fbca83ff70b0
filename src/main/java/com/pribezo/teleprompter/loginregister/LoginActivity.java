/*
 * Logs a user in by phone number. login validates the input, sends it with the access-token
 * request and, on success, stores appToken, appTokenExpire and token in preferences under
 * StorageConfig.FILENAME. It then posts refresh events for the home and mine pages before choosing
 * where to go next.
 */
package com.pribezo.teleprompter.loginregister;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.common.cklibrary.utils.rx.RxBus;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录。isBack 为 1 时登录后回到调用页，否则进入主页
 */
public class LoginActivity extends BaseActivity {

    @BindView(id = R.id.et_phone)
    private EditText etPhone;

    @BindView(id = R.id.tv_login, click = true)
    private TextView tvLogin;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.tv_login) {
            login();
        }
    }

    /**
     * The phone is trimmed before the check, so empty or whitespace-only input stops with a toast
     * and sends no request.
     */
    private void login() {
        String phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.toast(getString(R.string.pleaseEnterPhone));
            return;
        }
        // The loading message shown here is closed by onDismiss at the start of both callbacks, so
        // it never stays up after a reply arrives.
        onMessage(getString(R.string.dataLoad));
        HttpParams params = ApiClient.getInstance().getHttpParams();
        params.put("phone", phone);
        ServerApi.fetchAccessToken(this, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onDismiss();
                // Keys are written in order. If a later key is absent, JSONException ends the flow
                // after the earlier keys have already been stored, and then no events are posted
                // and no navigation happens.
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    PreferenceHelper.write(LoginActivity.this, StorageConfig.FILENAME, "appToken", data.getString("appToken"));
                    // 过期时间：秒
                    PreferenceHelper.write(LoginActivity.this, StorageConfig.FILENAME, "appTokenExpire", data.getString("appTokenExpire"));
                    PreferenceHelper.write(LoginActivity.this, StorageConfig.FILENAME, "token", data.getString("token"));
                } catch (JSONException e) {
                    ToastUtils.toast(getString(R.string.serverReturnsDataNull));
                    return;
                }
                // Posted only after all three values are stored. RxBusHomePageEvent is also the
                // event GenerateTextDialog posts after a save.
                RxBus.getInstance().post(new MsgEvent<String>("RxBusHomePageEvent"));
                RxBus.getInstance().post(new MsgEvent<String>("RxBusMineEvent"));
                // CreateTaibenActivity and GenerateTextDialog pass isBack 1 when the token has
                // expired, so a successful login sends the user back to the screen that was
                // interrupted.
                if (getIntent().getIntExtra("isBack", 0) == 1) {
                    finish();
                    return;
                }
                // chageIcon 0 makes MainActivity select the home tab in its initView.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("chageIcon", 0);
                startActivity(LoginActivity.this, intent);
            }

            @Override
            public void onFailure(String msg, int code) {
                onDismiss();
                ToastUtils.toast(msg);
            }
        });
    }
}
