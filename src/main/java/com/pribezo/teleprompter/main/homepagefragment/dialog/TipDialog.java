/*
 * PromptDialog fixed to type 1: only delete is offered, with the folder confirmation text.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog;

import android.content.Context;

/**
 * 选项dialog(首页文件夹的更多按钮)：删除文件夹
 */
public class TipDialog extends PromptDialog {

    public TipDialog(Context context) {
        super(context, 1);
    }
}
