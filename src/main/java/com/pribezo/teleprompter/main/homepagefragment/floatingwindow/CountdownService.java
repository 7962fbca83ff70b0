/*
 * Foreground service that shows CountDownDialog as a system overlay above other apps. The first
 * start builds and shows the dialog once. When the countdown ends, the service sends
 * ACTION_START_SCROLLING to FloatingService and stops itself, and onDestroy closes the dialog if
 * it is still up.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.CountDownDialog;

/**
 * 悬浮窗的倒计时：在其他应用之上显示倒计时，结束后通知FloatingService开始滚动
 */
public class CountdownService extends Service implements CountDownDialog.OnCountDownFinishListener {

    private CountDownDialog countDownDialog;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called first on every start, with id 2 so that its notification stays separate from
        // FloatingService's id 1.
        FloatingService.startForeground(this, 2);
        if (countDownDialog == null) {
            countDownDialog = new CountDownDialog(this);
            // A service has no activity window, so the dialog needs an overlay window type; from
            // Android O on that type is TYPE_APPLICATION_OVERLAY.
            countDownDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
            countDownDialog.setListener(this);
            countDownDialog.show();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onCountDownFinish(CountDownDialog countDownDialog) {
        startService(new Intent(this, FloatingService.class).setAction(FloatingService.ACTION_START_SCROLLING));
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (countDownDialog != null && countDownDialog.isShowing()) {
            countDownDialog.cancel();
        }
        super.onDestroy();
    }
}
