/*
 * A full-screen confirmation for removing one item from its folder. Confirm asks
 * FolderDeletePresenter to remove the id given to setId. On success it closes and posts
 * "RxBusHomePageEvent" on RxBus. On failure it either sends the user to the login screen or shows
 * the message as a toast.
 */
package com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cklibrary.common.BaseDialog;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.rx.RxBus;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.loginregister.LoginActivity;

/**
 * 移出文件夹的确认dialog
 */

public class MoveFolderDialog extends BaseDialog implements FolderContract.FolderView {


    /**
     * Sent as-is when confirm is tapped; it stays empty if setId was never called.
     */
    private String id = "";

    public MoveFolderDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_movetaibenfolderbounced);
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    private void initView() {
        // The presenter's constructor calls setPresenter, so mPresenter is assigned there as well.
        // onClick casts mPresenter to FolderPresenter.
        this.mPresenter = new FolderDeletePresenter(this);

        RelativeLayout rl_dialog = findViewById(R.id.rl_dialog);
        rl_dialog.setOnClickListener(this);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        TextView tv_determine = findViewById(R.id.tv_determine);
        tv_determine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_dialog:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_determine:
                ((FolderContract.FolderPresenter) mPresenter).removeFromFolder(mContext, id);
                break;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setPresenter(FolderContract.FolderPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onRemoveSuccess(String message,int code) {
        onDismiss();
        dismiss();
        //发送首页事件
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
    }

    @Override
    public void onRemoveFailure(String message,int code) {
        onDismiss();
        // An invalid result opens LoginActivity with isBack = 1, closes this dialog, and returns
        // early so no toast appears.
        if (isInvalidResult(message)) {// 结果无效时跳转登录页
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("isBack", 1);
            ((Activity) mContext).startActivity(intent);
            dismiss();
            return;
        }
        // On the success path this shows the removal-success text, because the presenter routes it
        // through this method.
        ToastUtils.toast(message);
    }
}
