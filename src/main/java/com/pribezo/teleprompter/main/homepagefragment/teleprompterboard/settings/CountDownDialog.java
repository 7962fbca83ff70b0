/*
 * Shows a small centered dialog that counts down on screen and, when the countdown ends, notifies
 * the registered OnCountDownFinishListener and dismisses itself. Touches outside it do not close
 * it. The timer is built in initView when the dialog is first created and started on every show.
 * cancel stops and discards it, so the next show builds a fresh one. Back key handling is left to
 * the ShootContract presenter held in mPresenter.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.cklibrary.common.BaseDialog;
import com.common.cklibrary.utils.timecount.ScrollCountTimer;
import com.common.cklibrary.utils.timecount.TimerCallback;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog.ShootContract;
import com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog.ShootTeleprompterPresenter;

/**
 * 倒计时对话框
 */
public class CountDownDialog extends BaseDialog implements ShootContract.View {
    /**
     * Null before onCreate and after cancel; show relies on that null to know it must rebuild the
     * timer.
     */
    private ScrollCountTimer countDownTimer;//倒计时计时器
    private OnCountDownFinishListener listener;

    public CountDownDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_countdownbounced);
        initView();
        //设置窗口大小及位置
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;//设置位置
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        // Runs on every initView call, so a presenter passed in earlier through onDataLoaded is
        // replaced here.
        mPresenter = new ShootTeleprompterPresenter(this);
        final TextView countDownText = findViewById(R.id.tv_countDown);
        if (countDownTimer == null){
            countDownTimer = new ScrollCountTimer(3000, 1000);
            countDownTimer.setTimerCallback(new TimerCallback(){
                @Override public void onTick(long millisUntilFinished) {
                    super.onTick(millisUntilFinished);
                    // Integer division drops the fraction of a second, e.g. 2400 ms left shows
                    // "2".
                    countDownText.setText(String.valueOf(millisUntilFinished / 1000));
                }
                @Override public void onFinish() {
                    super.onFinish();
                    // setListener must have been called by the time the countdown ends. The
                    // listener is called before dismiss, so it still sees the dialog showing.
                    listener.onCountDownFinish(CountDownDialog.this);
                    dismiss();
                }
            });
        }
    }

    @Override public void show() {
        // super.show() must come first: on the first show it runs onCreate, which finds the views
        // and creates the timer that is started two lines below.
        super.show();
        // cancel() drops the timer and onCreate does not run again, so a new one is built here.
        if (countDownTimer == null) initView();
        countDownTimer.start();
    }

    @Override public void cancel() {
        if (countDownTimer != null) countDownTimer.stop();
        countDownTimer = null;
        super.cancel();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is swallowed unless the presenter in mPresenter allows going back. All other keys go to
        // the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK ||
                ((ShootContract.Presenter) mPresenter).canDismiss(mContext)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Required by ShootContract.View; this dialog ignores list item events.
     */
    @Override public void onItemChanged(String item, int position) {

    }

    @Override public void onItemRemoved(String item, int position) {

    }

    public void setListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }//设置回调监听器

    @Override public void onDataLoaded(ShootContract.Presenter presenter) {
        mPresenter = presenter;
    }//设置打开提词板的逻辑presenter

    public interface OnCountDownFinishListener{
        void onCountDownFinish(CountDownDialog countDownDialog);
    }
}
