/*
 * Keeps a teleprompter window floating above other apps from a foreground service. The first start
 * without an action inflates the window, adds it to WindowManager and binds its views to a
 * FloatingWindowPresenter, which then drives scrolling, settings and the script. Later starts are
 * routed by action to start scrolling or to apply settings, and a plain start switches the script.
 * onDestroy releases the presenter, removes the window and stops the countdown and settings
 * services.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.floatingwindow.dialog.FlashSettingSwitchTaibenService;

import java.util.List;

/**
 * 悬浮窗提词器：前台服务，以folderBean、folderBeanList启动，在其他应用之上显示提词窗口。
 * 再次启动时：action为ACTION_START_SCROLLING（倒计时结束）开始滚动，ACTION_APPLY_SETTINGS应用闪烁设置，
 * 其余带folderBean的启动切换台本。
 */
public class FloatingService extends Service implements FloatingWindowContract.View, View.OnClickListener {

    /**
     * Action sent by CountdownService when the countdown ends.
     */
    public static final String ACTION_START_SCROLLING = "startScrolling";
    /**
     * Action sent by FlashSettingSwitchTaibenActivity, with the new settings as extras.
     */
    public static final String ACTION_APPLY_SETTINGS = "applySettings";

    private FloatingWindowContract.Presenter presenter;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout movingLayout;
    private ImageView orientationButton;
    private ImageView topButton;
    private ImageView settingsButton;
    private ImageView closeButton;
    private TextView quitButton;
    /**
     * Kept so the settings button can read folderBeanList and the same intent can be passed on
     * when switching to the small window.
     */
    private Intent intent;//启动悬浮窗的intent
    /**
     * Last raw touch position on screen. It is updated on every event, so each move adds only the
     * distance since the previous event.
     */
    private int lastRawX;
    private int lastRawY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the null check, so every start, including one made through
        // startForegroundService, promotes the service at once.
        startForeground(this, 1);
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // Both action branches use presenter, which exists only after showWindow, so they assume
        // the window has already been created.
        if (ACTION_START_SCROLLING.equals(intent.getAction())) {
            presenter.startScrolling();
        } else if (ACTION_APPLY_SETTINGS.equals(intent.getAction())) {
            // Missing extras fall back to text size 25, speed 36, transparency 75, AI inscription
            // off and standard line on.
            presenter.applySettings(intent.getIntExtra("textColor", 0), intent.getIntExtra("backgroundColor", R.color.a000000Color),
                    intent.getIntExtra("textSize", 25), intent.getIntExtra("speed", 36), intent.getIntExtra("transparent", 75),
                    intent.getBooleanExtra("isAIInscription", false), intent.getBooleanExtra("isStandardLine", true));
        } else if (movingLayout == null) {
            // Only the first start without an action builds the window. movingLayout stays set
            // until destroy, so later plain starts that carry a folderBean just switch the script
            // in the existing window.
            showWindow(intent);
        } else {
            presenter.setFolderBean((FolderBean) intent.getSerializableExtra("folderBean"));
        }
        return START_NOT_STICKY;
    }

    private void showWindow(Intent intent) {
        this.intent = intent;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The next line needs presenter, which only setPresenter assigns, so the presenter's
        // constructor must call setPresenter on this view.
        new FloatingWindowPresenter(this);
        // This one layoutParams object is kept in a field, changed in place by the drag listener
        // and handed to toggleOrientation.
        layoutParams = presenter.createLayoutParams(null);
        movingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.window_floating, null);
        ImageView playButton = movingLayout.findViewById(R.id.img_play);
        playButton.setOnClickListener(this);
        TextView contentView = movingLayout.findViewById(R.id.tv_content);
        contentView.setOnClickListener(this);
        orientationButton = movingLayout.findViewById(R.id.img_hpswtowardsright);
        orientationButton.setOnClickListener(this);
        topButton = movingLayout.findViewById(R.id.img_hpswtop);
        topButton.setOnClickListener(this);
        settingsButton = movingLayout.findViewById(R.id.img_hpswset);
        settingsButton.setOnClickListener(this);
        closeButton = movingLayout.findViewById(R.id.img_hpfsrightarrow);
        closeButton.setOnClickListener(this);
        quitButton = movingLayout.findViewById(R.id.tv_quit);
        quitButton.setOnClickListener(this);
        movingLayout.findViewById(R.id.tv_smallWindow).setOnClickListener(this);
        movingLayout.findViewById(R.id.tv_returnApp).setOnClickListener(this);
        // Only the top bar ll_top is draggable, so taps on the text and the buttons still reach
        // their click listeners.
        movingLayout.findViewById(R.id.ll_top).setOnTouchListener(new MoveTouchListener());
        windowManager.addView(movingLayout, layoutParams);
        presenter.bind(this, movingLayout.findViewById(R.id.rotateLayout), false,
                movingLayout.findViewById(R.id.scrollView), playButton, contentView,
                movingLayout.findViewById(R.id.tv_line), intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play:
                // The play button goes through a permission check first, while tapping the content
                // text toggles play directly.
                presenter.checkPermissionAndStart(this);
                break;
            case R.id.tv_content:
                presenter.togglePlay();
                break;
            case R.id.img_hpswtop:
                presenter.stopScrolling();
                break;
            case R.id.img_hpswtowardsright:
                presenter.toggleOrientation(layoutParams, windowManager, movingLayout, orientationButton);
                break;
            case R.id.img_hpswset:
                // Settings open with motionType 0 and the script list from the starting intent; an
                // intent without folderBeanList passes null.
                presenter.openFlashSettings(this, 0, (List<FolderBean>) intent.getSerializableExtra("folderBeanList"));
                break;
            case R.id.tv_smallWindow:
                presenter.switchToSmallWindow(this, intent);
                break;
            case R.id.tv_returnApp:
                presenter.returnToMainActivity(this);
                break;
            case R.id.img_hpfsrightarrow:
                presenter.toggleVisibility(quitButton);
                break;
            case R.id.tv_quit:
                // stopSelf leads to onDestroy, which removes the window and stops the countdown
                // and settings services as well.
                stopSelf();
                break;
        }
    }

    @Override
    public void setPresenter(FloatingWindowContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateIcons(String msg, int type) {
        // Type 0 means a white background and selects the alternate icon set whose names end in 1;
        // any other value restores the default icons.
        if (type == 0) {
            orientationButton.setImageResource(R.mipmap.img_hpswtowardsright1);
            topButton.setImageResource(R.mipmap.img_hpswtop1);
            settingsButton.setImageResource(R.mipmap.img_hpswset1);
            closeButton.setImageResource(R.mipmap.img_hpfsrightarrow1);
        } else {
            orientationButton.setImageResource(R.mipmap.img_hpswtowardsright);
            topButton.setImageResource(R.mipmap.img_hpswtop);
            settingsButton.setImageResource(R.mipmap.img_hpswset);
            closeButton.setImageResource(R.mipmap.img_hpfsrightarrow);
        }
    }

    @Override
    public void showError(String msg, int toastLength) {
        Toast.makeText(this, msg, toastLength).show();
    }

    @Override
    public void onDestroy() {
        // presenter and movingLayout are null when no window was ever shown, so each is checked
        // before use.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (movingLayout != null) {
            windowManager.removeView(movingLayout);
        }
        // The countdown and settings services belong to this window, so they are stopped with it;
        // stopping one that is not running has no effect.
        stopService(new Intent(this, CountdownService.class));
        stopService(new Intent(this, FlashSettingSwitchTaibenService.class));
        super.onDestroy();
    }

    /**
     * 前台服务通知（悬浮窗的各服务共用）
     */
    public static void startForeground(Service service, int id) {
        // Notification channels exist only from Android O on; creating the same channel again on a
        // later start leaves the existing one unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("floatingWindow", service.getString(R.string.floatingWindow), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(service, "floatingWindow")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(service.getString(R.string.floatingWindow))
                .build();
        // Each caller uses its own id: 1 here, 2 for CountdownService and 3 for
        // SmallWindowSuspensionService.
        service.startForeground(id, notification);
    }

    /**
     * 拖动顶部栏移动悬浮窗
     */
    private class MoveTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Example: the finger goes from raw x 100 to 130 between two events, so x grows by 30
            // and the window follows. DOWN and UP only record the position, so a new drag starts
            // from where the finger lands.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                layoutParams.x += (int) motionEvent.getRawX() - lastRawX;
                layoutParams.y += (int) motionEvent.getRawY() - lastRawY;
                windowManager.updateViewLayout(movingLayout, layoutParams);
            }
            lastRawX = (int) motionEvent.getRawX();
            lastRawY = (int) motionEvent.getRawY();
            // Returning true claims the whole gesture, so the bar keeps receiving MOVE events.
            return true;
        }
    }
}
