/*
 * Drives a floating teleprompter overlay: it sizes the overlay window, shows a script in a scroll
 * view, and scrolls it one pixel per timer tick while an audio recorder runs alongside. bind reads
 * the saved display settings, wires the views and timer, and must run after createLayoutParams,
 * because its margin step uses the window params that method stores. Play goes through
 * checkPermissionAndStart, which gets microphone access and then either resumes a paused run or
 * starts a countdown service; startScrolling is the entry that sets the timer and recorder going.
 * scrollState, scrollY, the timer and the shared recorder are the state most methods read and
 * reset, and the settings are both saved to preferences and passed as intent extras to the
 * small-window and settings services.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.cklibrary.common.ActivityStack;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.utils.myview.CustomScrollView;
import com.common.cklibrary.utils.timecount.ScrollCountTimer;
import com.common.cklibrary.utils.timecount.TimerCallback;
import com.common.cklibrary.utils.timecount.TimerState;
import com.kymjs.common.DensityUtils;
import com.kymjs.common.Log;
import com.kymjs.common.PreferenceHelper;
import com.luck.picture.lib.permissions.RxPermissions;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.main.homepagefragment.floatingwindow.dialog.FlashSettingSwitchTaibenService;
import com.pribezo.teleprompter.utils.myview.rotatelayout.RCRotateLayout;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

public class FloatingWindowPresenter implements FloatingWindowContract.Presenter, CustomScrollView.OnScrollChangeListener {

    private FloatingWindowContract.View view;
    private FloatingService service;
    private RCRotateLayout rotateLayout;
    private Intent intent;

    /**
     * Registers this presenter with its view, so the view can call back into it.
     */
    public FloatingWindowPresenter(FloatingWindowContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Values used below: 0 idle at the top, 1 scrolling, 2 paused, 3 set by stopScrolling;
     * onScrollChange turns 3 into 2.
     */
    private int scrollState = 0;                    //滚动状态
    /**
     * Updated by every scroll event, including manual drags, so timer ticks carry on from wherever
     * the user left the text.
     */
    private int scrollY = 0;                        //当前滚动位置
    private long scrollDuration = 0;                //滚动时间
    /**
     * Derived from speed as (110 - speed) / 4 in integer division, e.g. speed 36 gives 74 / 4 =
     * 18; a higher speed means a shorter tick interval.
     */
    private long scrollInterval = 0;                //滚动速度
    private ScrollCountTimer timer = null;          //定时器
    private FolderBean folderBean;                  //提词内容
    private TextView standardLineView;              //标准线View
    private ImageView playButton;                   //播放View
    private TextView contentView;                   //提词View
    private RxPermissions rxPermissions = null;     //语音权限
    /**
     * Stored by createLayoutParams and later read by updateMargins inside bind.
     */
    private WindowManager.LayoutParams layoutParams;//悬浮布局参数
    private String contentText = "";                //提词
    private ForegroundColorSpan colorSpan = null;
    private SpannableStringBuilder spannableText = null;

    /**
     * Holds a color resource id, not an ARGB value; applySettings resolves it with getColor before
     * applying alpha.
     */
    private int backgroundColor = R.color.a000000Color;  //背景颜色
    private int textColor;                          //文字颜色，默认白色
    private int textSize = 25;                      //字体大小
    private int speed = 36;                         //滚动速度
    /**
     * Percentage from 0 to 100, turned into the background alpha channel by withAlpha.
     */
    private int transparent = 75;                   //背景透明度
    private boolean aiInscription = false;          //AI个字
    private boolean standardLine = true;            //标准行
    private boolean rightAligned = false;

    @Override
    public void bind(FloatingService service, RCRotateLayout rotateLayout, boolean rightAligned, CustomScrollView scrollView, ImageView playButton, TextView contentView, TextView standardLineView, Intent intent) {
        this.service = service;
        this.intent = intent;
        // The settings stored under flash_set_info are read after these extras, using the same
        // defaults, so the stored values are the ones passed to applySettings.
        textColor = intent.getIntExtra("textColor", service.getResources().getColor(R.color.white));
        backgroundColor = intent.getIntExtra("backgroundColor", R.color.a000000Color);
        textSize = intent.getIntExtra("textSize", 25);
        speed = intent.getIntExtra("speed", 36);
        transparent = intent.getIntExtra("transparent", 75);
        aiInscription = intent.getBooleanExtra("isAIInscription", false);
        standardLine = intent.getBooleanExtra("isStandardLine", true);
        textColor = PreferenceHelper.readInt(service, StorageConfig.FLASH_SET_INFO_KEY, "textColor", service.getResources().getColor(R.color.white));
        textSize = PreferenceHelper.readInt(service, StorageConfig.FLASH_SET_INFO_KEY, "textSize", 25);
        backgroundColor = PreferenceHelper.readInt(service, StorageConfig.FLASH_SET_INFO_KEY, "backgroundColor", R.color.a000000Color);
        speed = PreferenceHelper.readInt(service, StorageConfig.FLASH_SET_INFO_KEY, "speed", 36);
        transparent = PreferenceHelper.readInt(service, StorageConfig.FLASH_SET_INFO_KEY, "transparent", 75);
        aiInscription = PreferenceHelper.readBoolean(service, StorageConfig.FLASH_SET_INFO_KEY, "isAIInscription", false);
        standardLine = PreferenceHelper.readBoolean(service, StorageConfig.FLASH_SET_INFO_KEY, "isStandardLine", true);
        // Created once per bind; applySettings overrides its tick interval and each start sets its
        // length, so these constructor values are only initial.
        timer = new ScrollCountTimer(3000, 1000);
        this.rotateLayout = rotateLayout;
        this.rightAligned = rightAligned;
        this.contentView = contentView;
        this.scrollView = scrollView;
        this.playButton = playButton;
        this.standardLineView = standardLineView;
        // applySettings is called after the views are assigned because it uses contentView,
        // rotateLayout, standardLineView and scrollView.
        scrollInterval = (110 - speed) / 4;
        // setFolderBean dereferences this, so the launching intent must carry a non-null
        // folderBean.
        folderBean = (FolderBean) intent.getSerializableExtra("folderBean");
        applySettings(textColor, backgroundColor, textSize, speed, transparent, aiInscription, standardLine);
        // Loads the script and, through resetScroll, reapplies the text color to the new content,
        // since the earlier applySettings call colored the text that was there before.
        setFolderBean(folderBean);
        contentText = contentView.getText().toString();
        scrollView.setOnScrollChangeListener(this);
        // Each tick moves the text down one pixel from the last known position; in AI mode ticks
        // do nothing, so the text stays where it is.
        timer.setTimerCallback(new TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                if (!aiInscription) {
                    scrollY++;
                    scrollView.smoothScrollTo(0, scrollY);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        // Reads this.layoutParams, which is null unless createLayoutParams ran before bind.
        updateMargins(rightAligned, layoutParams, contentView);
    }

    /**
     * Rebuilds the span from contentText, so contentText must match the displayed script; the
     * color covers the whole text from index 0 to its length.
     */
    private void setTextColor(int textColor) {
        spannableText = null;
        spannableText = new SpannableStringBuilder(this.contentText);
        colorSpan = null;
        colorSpan = new ForegroundColorSpan(textColor);
        spannableText.setSpan(colorSpan, 0, contentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setText(spannableText);
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Full screen width minus 16dp, so 8dp on each side if centered; the height is a fixed
        // 310dp.
        layoutParams.width = DensityUtils.getScreenW() - DensityUtils.dip2px(16f);
        layoutParams.height = DensityUtils.dip2px(310f);
        this.layoutParams = layoutParams;
        return layoutParams;
    }

    @Override
    public void updateMargins(boolean rightAligned, WindowManager.LayoutParams layoutParams, TextView contentView) {
        this.rightAligned = rightAligned;
        if (rightAligned) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            marginLayoutParams.setMargins(0, DensityUtils.dip2px(49f), 0, layoutParams.width - DensityUtils.dip2px(148f));
            contentView.setLayoutParams(marginLayoutParams);
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            marginLayoutParams.setMargins(0, DensityUtils.dip2px(49f), 0, layoutParams.height - DensityUtils.dip2px(148f));
            contentView.setLayoutParams(marginLayoutParams);
        }

    }

    @Override
    public void returnToMainActivity(FloatingService service) {
        returnToApp(service, MainActivity.class);
    }

    @Override
    public void applySettings(int textColor, int backgroundColor, int textSize, int speed, int transparent, boolean aiInscription, boolean standardLine) {
        this.textColor = textColor;
        // Each setting is stored in flash_set_info, under the keys bind reads.
        PreferenceHelper.write(service, StorageConfig.FLASH_SET_INFO_KEY, "textColor", this.textColor);
        setTextColor(this.textColor);
        this.backgroundColor = backgroundColor;
        // Only a white background picks icon mode 0; any other color gets mode 1.
        if (backgroundColor == R.color.white) {
            view.updateIcons("", 0);
        } else {
            view.updateIcons("", 1);
        }
        PreferenceHelper.write(service, StorageConfig.FLASH_SET_INFO_KEY, "backgroundColor", backgroundColor);
        this.speed = speed;
        PreferenceHelper.write(service, StorageConfig.FLASH_SET_INFO_KEY, "speed", speed);
        this.textSize = textSize;
        PreferenceHelper.write(service, StorageConfig.FLASH_SET_INFO_KEY, "textSize", textSize);
        this.transparent = transparent;
        PreferenceHelper.write(service, StorageConfig.FLASH_SET_INFO_KEY, "transparent", transparent);
        this.aiInscription = aiInscription;
        PreferenceHelper.write(service, StorageConfig.FLASH_SET_INFO_KEY, "isAIInscription", aiInscription);
        this.standardLine = standardLine;
        PreferenceHelper.write(service, StorageConfig.FLASH_SET_INFO_KEY, "isStandardLine", standardLine);
        contentView.setTextSize(textSize);
        // For example, transparent 75 gives alpha 0.75, which withAlpha turns into 191 (0xBF) in
        // the top byte.
        float alpha = transparent / 100f;
        int col = withAlpha(alpha, service.getResources().getColor(backgroundColor));
        rotateLayout.setBackgroundColor(col);
        scrollInterval = (110 - speed) / 4;
        // A running scroll is restarted so the new interval takes effect; a paused or idle timer
        // just keeps the new interval until it starts.
        timer.setCountDownInterval(scrollInterval);
        if (scrollState == 1 && !aiInscription) {
            timer.stop();
            timer.start();
        }
        // AI mode hides the guide line whatever standardLine says, and returns the text to the
        // top, stopping any run.
        if (aiInscription) {
            standardLineView.setVisibility(View.GONE);
            resetScroll(scrollView, View.FOCUS_UP);
        } else if (standardLine) {
            standardLineView.setVisibility(View.VISIBLE);
        } else {
            standardLineView.setVisibility(View.GONE);
        }
    }

    private CustomScrollView scrollView;

    @Override
    public void onScrollChange(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // While paused, the timer length is recomputed from what is left below the current
        // position plus 100, so resuming after a drag covers only the remaining text.
        scrollY = y;
        if (scrollState == 3) {
            scrollState = 2;
        }
        if (scrollState == 2) {
            int height = scrollView.getChildAt(0).getMeasuredHeight() - scrollY;
            scrollDuration = height + 100;
            timer.setMillisInFuture(scrollDuration * 1000);
        }
    }

    @Override
    public void togglePlay() {
        // When not scrolling this only resets the state to idle and sets the full-length duration;
        // it does not start the timer.
        if (scrollState == 1) {
            pauseScrolling();
        } else {
            scrollState = 0;
            // Content height plus 100, multiplied by 1000 for the timer; e.g. a 2000px script
            // gives 2100 and so 2,100,000.
            scrollDuration = scrollView.getChildAt(0).getMeasuredHeight() + 100;
            timer.setMillisInFuture(scrollDuration * 1000);
        }
    }

    @Override
    public void stopScrolling() {
        // After onDestroy the timer is null, so this returns without touching the recorder or
        // scroll view.
        if (timer == null) {
            return;
        }
        scrollState = 3;
        timer.reset();
        RecordManager.getInstance().stop();
        // resetScroll ends by setting scrollState to 0, showing the play button and stopping the
        // timer and recorder again if they are still active.
        resetScroll(scrollView, View.FOCUS_UP);
    }

    @Override
    public void setFolderBean(FolderBean folderBean) {
        this.folderBean = folderBean;
        // contentText is refreshed from the view before resetScroll, so the color span in
        // setTextColor covers the new script.
        contentView.setText(folderBean.getContent());
        contentText = contentView.getText().toString();
        resetScroll(scrollView, View.FOCUS_UP);
    }

    @Override
    public void checkPermissionAndStart(FloatingService service) {
        if (rxPermissions == null) {
            // Built once from whichever activity is on top of the activity stack at the first
            // call, then reused.
            rxPermissions = new RxPermissions(ActivityStack.getInstance().getCurrentActivity());
        }
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            startCountdown(service);
        } else {
            rxPermissions
                    .request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean value) {
                            if (value) {
                                startCountdown(service);
                            } else {
                                // A denial only shows a message, and so does an error below.
                                // Completion is ignored.
                                view.showError(service.getString(R.string.voicePermission), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError(service.getString(R.string.voicePermission), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void startCountdown(FloatingService service) {
        // Returning while the timer runs keeps a second tap from starting a second countdown or
        // resume.
        if (timer.isRunning()) {
            return;
        }
        // The play button is hidden in both branches; pauseScrolling and resetScroll show it
        // again.
        playButton.setVisibility(View.GONE);
        // 暂停后的倒计时
        if (scrollState == 2) {
            scrollState = 1;
            if (timer.getTimerState() == TimerState.PAUSE) {
                timer.resume();
            }
            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.PAUSE) {
                RecordManager.getInstance().resume();
            }
        } else {
            // 开始倒计时
            Intent intent = new Intent(service, CountdownService.class);
            // The countdown service gets the alignment so it can place itself on the same side as
            // this window.
            intent.putExtra("isRight", rightAligned);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service.startForegroundService(intent);
            } else {
                service.startService(intent);
            }
        }
    }

    @Override
    public void startScrolling() {
        scrollState = 1;
        if (!aiInscription) {
            timer.setCountDownInterval(scrollInterval);
            scrollDuration = scrollView.getChildAt(0).getMeasuredHeight() + 100;
            timer.setMillisInFuture(scrollDuration * 1000);
            timer.start();
        }
        RecordManager.getInstance().start();
    }

    public int withAlpha(float alpha, int color) {
        // Clamps alpha * 255 to 0..255, puts it in the top byte and keeps the low 24 RGB bits of
        // the color; e.g. 0.75 with black gives 0xBF000000.
        return (Math.min(255, Math.max(0, (int) (alpha * 255))) << 24) + (color & 0xFFFFFF);
    }

    @SuppressLint("NewApi")
    public void returnToApp(Context mContext, Class cls) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo task : appTask) {
            if (!task.baseActivity.getPackageName().equals(mContext.getPackageName())) {
                continue;
            }
            Log.e("timerTask", "timerTask  pid " + task.id);
            Log.e("timerTask", "timerTask  processName " + task.topActivity.getPackageName());
            Log.e("timerTask", "timerTask  getPackageName " + mContext.getPackageName());
            // The task is moved to the front before the launcher-style intent is sent, so the
            // existing task is reused rather than a new one being built.
            activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
            Intent intent = new Intent(mContext, cls);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent);
            // Both the floating window and the settings-switch service are stopped, and every
            // activity other than cls is finished, so the app returns to one screen.
            mContext.stopService(new Intent(mContext, FloatingService.class));
            mContext.stopService(new Intent(mContext, FlashSettingSwitchTaibenService.class));
            ActivityStack.getInstance().finishOtherActivities(cls);
            break;
        }
    }

    @Override
    public void toggleOrientation(WindowManager.LayoutParams layoutParams, WindowManager windowManager, RelativeLayout movingLayout, ImageView orientationButton) {
        if (timer.isRunning()) {
            timer.stop();
        }
        if (RecordManager.getInstance().getState() != RecordHelper.RecordState.FINISH) {
            RecordManager.getInstance().stop();
        }
        // Only landscape switches to portrait; any other value, including unspecified, switches to
        // landscape.
        if (layoutParams.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 当前水平，切换成竖屏
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            orientationButton.setImageResource(R.mipmap.img_hpswtowardsright);
        } else {
            // 当前竖屏，切换成水平
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            orientationButton.setImageResource(R.mipmap.img_hpfstoleft);
        }
        // The new orientation takes effect only when the window manager gets the changed params.
        windowManager.updateViewLayout(movingLayout, layoutParams);
        resetScroll(scrollView, View.FOCUS_UP);
    }

    @Override
    public void resetScroll(CustomScrollView scrollView, int direction) {
        scrollView.fullScroll(direction);
        scrollView.fullScroll(direction);
        scrollState = 0;
        playButton.setVisibility(View.VISIBLE);
        if (timer.isRunning()) {
            timer.stop();
        }
        // Reapplying the color also wraps the current contentText in a fresh span.
        setTextColor(textColor);
        if (RecordManager.getInstance().getState() != RecordHelper.RecordState.FINISH) {
            RecordManager.getInstance().stop();
        }
    }

    @Override
    public void switchToSmallWindow(FloatingService service, Intent intent) {
        int isShow = PreferenceHelper.readInt(service, StorageConfig.FILENAME, "isShow", 0);
        Intent smallWindowIntent = new Intent();
        smallWindowIntent.setClass(service, SmallWindowSuspensionService.class);
        smallWindowIntent.putExtra("isShow", isShow);
        smallWindowIntent.putExtra("textColor", textColor);
        smallWindowIntent.putExtra("backgroundColor", backgroundColor);
        smallWindowIntent.putExtra("textSize", textSize);
        smallWindowIntent.putExtra("speed", speed);
        smallWindowIntent.putExtra("transparent", transparent);
        smallWindowIntent.putExtra("isAIInscription", aiInscription);
        smallWindowIntent.putExtra("isStandardLine", standardLine);
        smallWindowIntent.putExtra("folderBean", folderBean);
        smallWindowIntent.putExtra("folderBeanList", intent.getSerializableExtra("folderBeanList"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForegroundService(smallWindowIntent);
        } else {
            service.startService(smallWindowIntent);
        }
        service.stopService(intent);
    }

    @Override
    public void pauseScrolling() {
        if (scrollState == 1) {
            scrollState = 2;
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.mipmap.img_hpplay);
            if (timer.isRunning()) {
                timer.pause();
            }

            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                RecordManager.getInstance().pause();
            }
        }
    }

    @Override
    public void toggleVisibility(TextView quitButton) {
        if (quitButton.getVisibility() == View.GONE) {
            quitButton.setVisibility(View.VISIBLE);
        } else {
            quitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void openFlashSettings(FloatingService service, int motionType, List<FolderBean> folderBeanList) {
        int isShow = PreferenceHelper.readInt(service, StorageConfig.FILENAME, "isShow", 0);
        Intent intent = new Intent();
        intent.setClass(service, FlashSettingSwitchTaibenService.class);
        intent.putExtra("isRight", rightAligned);
        intent.putExtra("isShow", isShow);
        intent.putExtra("textColor", textColor);
        intent.putExtra("backgroundColor", backgroundColor);
        intent.putExtra("textSize", textSize);
        intent.putExtra("speed", speed);
        intent.putExtra("transparent", transparent);
        intent.putExtra("isAIInscription", aiInscription);
        intent.putExtra("isStandardLine", standardLine);
        intent.putExtra("folderBean", folderBean);
        intent.putExtra("folderBeanList", (Serializable) folderBeanList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForegroundService(intent);
        } else {
            service.startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The recorder is shared, so it is stopped here unless it has already finished. The timer
        // is then cancelled and set to null, which only stopScrolling checks for afterwards.
        if (RecordManager.getInstance().getState() != RecordHelper.RecordState.FINISH) {
            RecordManager.getInstance().stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }
}
