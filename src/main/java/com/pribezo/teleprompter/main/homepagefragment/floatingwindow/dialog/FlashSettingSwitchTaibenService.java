/*
 * Runs as a foreground service whose only work on each start is to open
 * FlashSettingSwitchTaibenActivity as a new task, forwarding every extra from the start intent.
 * Stopping the service finishes that activity if the shared ActivityStack still holds it.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow.dialog;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.common.cklibrary.common.ActivityStack;
import com.pribezo.teleprompter.main.homepagefragment.floatingwindow.FloatingService;

/**
 * 悬浮窗的闪烁设置/切换台本：前台服务，在其他应用之上打开设置面板（FlashSettingSwitchTaibenActivity），
 * 面板关闭或服务停止时两者一起结束。
 */
public class FlashSettingSwitchTaibenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground status is entered on every start, even when the intent is null; 4 is passed
        // to FloatingService as given.
        FloatingService.startForeground(this, 4);
        if (intent != null) {
            Intent settingsIntent = new Intent(this, FlashSettingSwitchTaibenActivity.class).putExtras(intent);
            // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP lets a
            // repeated start reuse the panel when it is already on top.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(settingsIntent);
        }
        // Not sticky: if the process is killed, the service is not recreated, so the panel is not
        // reopened by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The service keeps no reference to the panel, so it looks the activity up in
        // ActivityStack.
        Activity activity = ActivityStack.getInstance().findActivity(FlashSettingSwitchTaibenActivity.class);
        if (activity != null) {
            activity.finish();
        }
        super.onDestroy();
    }
}
