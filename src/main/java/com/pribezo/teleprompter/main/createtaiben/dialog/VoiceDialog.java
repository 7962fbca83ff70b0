/*
 * Shows a bottom panel while speech is being recognized. Back and outside taps cannot cancel it.
 * The only way out is tv_endSpeech, which hands the dialog to the registered VoiceDialogListener,
 * and that listener stops recognition and dismisses the panel.
 */
package com.pribezo.teleprompter.main.createtaiben.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.cklibrary.common.BaseDialog;
import com.pribezo.teleprompter.R;

/**
 * 语音输入中的提示框。只能由“结束”按钮关闭：按钮交给监听者结束识别，监听者再关闭本框。
 */
public class VoiceDialog extends BaseDialog {

    public interface VoiceDialogListener {
        void onVoiceDialogCancel(VoiceDialog dialog);
    }

    private VoiceDialogListener listener;

    public VoiceDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
        findViewById(R.id.tv_endSpeech).setOnClickListener(this);
        // Because cancelling is disabled, a panel shown with no listener set can never be closed
        // from its own button, so setVoiceDialogListener must come before show.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // 不挡住下面的正文，识别出的文字边说边显示
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The click itself leaves the dialog on screen; only the listener decides when it goes
        // away.
        if (v.getId() == R.id.tv_endSpeech && listener != null) {
            listener.onVoiceDialogCancel(this);
        }
    }

    public void setVoiceDialogListener(VoiceDialogListener listener) {
        this.listener = listener;
    }
}
