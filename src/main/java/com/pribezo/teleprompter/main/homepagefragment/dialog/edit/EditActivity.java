/*
 * Edits a script's title and content and saves them to the server. initView fills the two fields
 * from the folderBean extra. save checks the title, sends id, title and content as a JSON body
 * through ServerApi.update, and on success posts a home-page refresh event and finishes. When
 * isAuthError recognizes the failure, the user is sent to the login screen instead of seeing the
 * message.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog.edit;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.common.cklibrary.utils.rx.RxBus;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑台本：额外参数 folderBean 为要编辑的台本，保存后通知列表刷新并关闭。
 */
public class EditActivity extends BaseActivity {
    @BindView(id = R.id.tv_back, click = true)
    private TextView backButton;
    @BindView(id = R.id.tv_save, click = true)
    private TextView saveButton;
    @BindView(id = R.id.et_taibenTitle)
    private EditText titleEdit;
    @BindView(id = R.id.et_content)
    private EditText contentEdit;

    private FolderBean folderBean;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_edit);
    }

    @Override
    public void initView() {
        super.initView();
        // The extra is required: it is used here without a null check and later supplies the id
        // for the update.
        folderBean = (FolderBean) getIntent().getSerializableExtra("folderBean");
        titleEdit.setText(folderBean.getTitle());
        contentEdit.setText(folderBean.getContent());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                // Only the title is trimmed; the content is sent exactly as typed, including
                // leading and trailing blanks.
                save(titleEdit.getText().toString().trim(), contentEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    private void save(String title, String content) {
        // Because of the trim above, a blank-only title also stops here with a toast and sends no
        // request.
        if (StringUtils.isEmpty(title)) {
            ToastUtils.toast(getString(R.string.enterTaibenTitle));
            return;
        }
        onMessage(getString(R.string.saving));
        HttpParams httpParams = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        // The id is sent as a number, converted from the bean's string id.
        map.put("id", StringUtils.toLong(folderBean.getId()));
        map.put("title", title);
        map.put("content", content);
        httpParams.putJsonParams(JsonUtils.getInstance().toJson(map));
        ServerApi.update(this, httpParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Each callback calls onDismiss first, pairing with the onMessage call made before
                // the request, and only then shows a toast or navigates.
                onDismiss();
                ToastUtils.toast(getString(R.string.saveSuccess));
                // Tells the home page through RxBus to refresh; the event carries only its name.
                RxBus.getInstance().post(new MsgEvent<String>("RxBusHomePageEvent"));
                finish();
            }

            @Override
            public void onFailure(String msg, int errorNo) {
                onDismiss();
                if (isAuthError(msg)) {// 令牌失效
                    Intent intent = new Intent(EditActivity.this, LoginActivity.class);
                    // The activity does not finish on failure; it finishes only on success or when
                    // back is tapped.
                    intent.putExtra("isBack", 1);
                    jumpActivity(EditActivity.this, intent);
                } else {
                    ToastUtils.toast(msg);
                }
            }
        });
    }
}
