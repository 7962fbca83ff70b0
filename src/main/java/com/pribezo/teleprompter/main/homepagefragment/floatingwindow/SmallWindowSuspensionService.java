/*
 * Foreground service that shows a small tap target on the right edge of the screen after the
 * floating window is minimized. The first start keeps its intent and adds the overlay. A tap
 * restarts FloatingService with that intent's extras and stops this service, and onDestroy removes
 * the overlay.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.pribezo.teleprompter.R;

/**
 * 悬浮窗最小化后的小窗：点击后以同样的台本和设置恢复悬浮窗提词器
 */
public class SmallWindowSuspensionService extends Service implements View.OnClickListener {

    private WindowManager windowManager;
    private View smallWindow;
    private Intent intent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FloatingService.startForeground(this, 3);
        // A start with no intent, or one after the overlay exists, changes nothing, so repeated
        // minimizing shows only one overlay and keeps the first intent.
        if (intent == null || smallWindow != null) {
            return START_NOT_STICKY;
        }
        this.intent = intent;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        smallWindow = LayoutInflater.from(this).inflate(R.layout.window_smallsuspension, null);
        smallWindow.setOnClickListener(this);
        windowManager.addView(smallWindow, layoutParams);
        return START_NOT_STICKY;
    }

    @Override
    public void onClick(View v) {
        //恢复悬浮窗
        Intent floatingIntent = new Intent(this, FloatingService.class).putExtras(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, this must be a foreground-service start; FloatingService calls
            // startForeground first thing in onStartCommand.
            startForegroundService(floatingIntent);
        } else {
            startService(floatingIntent);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (smallWindow != null) {
            windowManager.removeView(smallWindow);
        }
        super.onDestroy();
    }
}
