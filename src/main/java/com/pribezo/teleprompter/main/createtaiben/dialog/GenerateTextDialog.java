/*
 * Dialog that collects a title and saves the prepared text as a new script through addTaiben. The
 * caller shows it and then passes content, type and folder id with setContent. The confirm button
 * runs saveTaiben, which checks the title and posts a JSON body. On success it clears the stored
 * draft, signals the home page, and closes both the dialog and its host activity. On a token error
 * it opens LoginActivity with isBack 1 and leaves the dialog open.
 */
package com.pribezo.teleprompter.main.createtaiben.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.common.cklibrary.common.BaseDialog;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.common.cklibrary.utils.rx.RxBus;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.loginregister.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成台本：填写标题，把正文存为台本（type 0），放在 pid 所指的文件夹里，pid 为空时在顶层。
 * 保存后清空草稿，通知首页刷新，并关闭创建页面。
 */
public class GenerateTextDialog extends BaseDialog {
    private EditText titleEdit;
    /**
     * These defaults apply if setContent is never called: empty text, type 0 and an empty folder
     * id.
     */
    private String content = "";
    private int type = 0;
    private String pid = "";

    public GenerateTextDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_generatetext);
        initView();
        // The window is stretched to MATCH_PARENT in both directions after setContentView, so it
        // covers the whole screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView() {
        findViewById(R.id.rl_dialog).setOnClickListener(this);
        titleEdit = findViewById(R.id.et_taibenTitle);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_determine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // rl_dialog and tv_cancel share one branch, so both close the dialog without saving.
            case R.id.rl_dialog:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_determine:
                // The title is trimmed first, so a title of only spaces fails the empty check in
                // saveTaiben.
                saveTaiben(titleEdit.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Call after show(): the text to save, its type and the folder id it goes into.
     */
    public void setContent(int pos, String content, int type, String pid) {
        this.content = content;
        this.type = type;
        this.pid = pid;
    }

    private void saveTaiben(String title) {
        // An empty title returns before any loading message is shown or any request is made.
        if (StringUtils.isEmpty(title)) {
            ToastUtils.toast(mContext.getString(R.string.enterTaibenTitle));
            return;
        }
        onMessage(mContext.getString(R.string.saving));
        HttpParams httpParams = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("type", type);
        // pid is sent as the number StringUtils.toLong produces, not as the string held in the
        // field.
        map.put("pid", StringUtils.toLong(pid));
        httpParams.putJsonParams(JsonUtils.getInstance().toJson(map));
        ServerApi.addTaiben(mContext, httpParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                onDismiss();
                ToastUtils.toast(mContext.getString(R.string.saveSuccess));
                // The draft under createTaibenContent is cleared only after the server confirms
                // the save, so a failed save keeps it.
                PreferenceHelper.write(mContext, StorageConfig.FILENAME, "createTaibenContent", "");
                RxBus.getInstance().post(new MsgEvent<String>("RxBusHomePageEvent"));
                // The dialog is dismissed before the host is finished. The cast on the next line
                // requires the dialog to have been built with an Activity context.
                dismiss();
                ((Activity) mContext).finish();
            }

            @Override
            public void onFailure(String msg, int errorNo) {
                onDismiss();
                // On failure the dialog is not dismissed, so the user can confirm again after
                // logging in. isBack 1 makes LoginActivity finish back to this screen.
                if (isInvalidResult(msg)) {// 令牌失效
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isBack", 1);
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.toast(msg);
                }
            }
        });
    }
}
