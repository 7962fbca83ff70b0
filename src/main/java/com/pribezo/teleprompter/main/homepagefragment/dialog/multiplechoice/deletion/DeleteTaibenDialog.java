/*
 * Confirmation dialog for deleting a batch of scripts. The caller stores the ids, a type and the
 * prompt text through setDeleteData, and the confirm button passes them to DeletePresenter. The
 * dialog fills the whole window, and tapping the backdrop or cancel closes it. The presenter's
 * answer comes back through onFailure, which toasts messages or redirects to login, and through
 * onResult, which closes the dialog and posts RxBusHomePageEvent.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog.multiplechoice.deletion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.cklibrary.common.BaseDialog;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.rx.RxBus;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.loginregister.LoginActivity;

import java.util.List;

public class DeleteTaibenDialog extends BaseDialog implements MultipleChoiceContract.View {
    private List<Long> list;
    private int type = 0;
    private TextView tipText;

    public DeleteTaibenDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deletetaibenbounced);
        initView();
        // The window is stretched to full width and height so the rl_dialog backdrop covers the
        // screen and catches taps outside the content.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView() {
        // Constructing the presenter also assigns mPresenter through setPresenter.
        mPresenter = new DeletePresenter(this);
        findViewById(R.id.rl_dialog).setOnClickListener(this);
        tipText = findViewById(R.id.tv_whetherDeleteTaiben);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_determine).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_dialog:
            case R.id.tv_cancel:
                dismiss();
                break;
            // Confirming sends whatever list and type setDeleteData last stored.
            case R.id.tv_determine:
                ((MultipleChoiceContract.Presenter) mPresenter).deleteTaiben(mContext, list, type);
                break;
            default:
                break;
        }
    }

    /**
     * If this is called before onCreate, tipText is still null: list and type are kept, but the
     * prompt text is not shown.
     */
    public void setDeleteData(List<Long> list, int type, String msg) {
        this.list = list;
        this.type = type;
        if (tipText != null) {
            tipText.setText(msg);
        }
    }

    @Override
    public void setPresenter(MultipleChoiceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResult(String result, int status) {
        onDismiss();
        dismiss();
        RxBus.getInstance().post(new MsgEvent<String>("RxBusHomePageEvent"));
    }

    @Override
    public void onFailure(String msg, int status) {
        onDismiss();
        // A successful delete also reaches here before onResult, so its text is toasted too. The
        // login branch needs mContext to be an Activity for the cast.
        if (isInvalidResult(msg)) {// 令牌失效
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("isBack", 1);
            ((Activity) mContext).startActivity(intent);
            dismiss();
        } else {
            ToastUtils.toast(msg);
        }
    }
}
