package com.pribezo.teleprompter.main.minefragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.common.cklibrary.common.BaseDialog;
import com.pribezo.teleprompter.R;

/**
 * 签到成功弹框
 */
public class SignInDialog extends BaseDialog {

    public SignInDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signin);
        findViewById(R.id.tv_signInOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_signInOk) {
            dismiss();
        }
    }
}
