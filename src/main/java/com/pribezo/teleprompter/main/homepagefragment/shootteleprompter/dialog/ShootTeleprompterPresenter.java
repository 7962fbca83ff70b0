/*
 * Drives a scrolling teleprompter shown over a recording dialog. It fills a text view from a
 * script folder, applies stored look and speed settings, and moves the scroll view down one pixel
 * per timer tick. The view hands over its widgets through setup, which also creates the timer, so
 * the scroll and playback calls need setup to have run first. A shared integer state is read and
 * written by togglePlayback, the scroll listener, the lifecycle hooks and the settings callback.
 * Settings changes are applied to the views at once and written back to preferences, and onDestroy
 * releases the timer, handler and dialogs.
 */
package com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.myview.CustomScrollView;
import com.common.cklibrary.utils.timecount.ScrollCountTimer;
import com.common.cklibrary.utils.timecount.TimerCallback;
import com.common.cklibrary.utils.timecount.TimerState;
import com.kymjs.common.DensityUtils;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.luck.picture.lib.permissions.RxPermissions;
import com.tencent.ugc.TXUGCRecord;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.createtaiben.VoiceAsrBean;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.FlashSettingFragment;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.SwitchTaibenFragment;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.TeleprompterSettingsDialog;
import com.pribezo.teleprompter.utils.VoiceRecognizer;
import com.pribezo.teleprompter.utils.myview.rotatelayout.RCRotateLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ShootTeleprompterPresenter implements
    CustomScrollView.OnScrollChangeListener,
    ShootContract.Presenter,
    TeleprompterSettingsDialog.OnSettingsChangeListener {

    /**
     * A first press, or one more than 2000 ms after the last, only shows a toast and returns
     * false. A second press within 2000 ms finishes the activity. It stops the recorder and its
     * background music when the stored recordingStatus is 1 or 2, then deletes all recorded parts
     * and returns true. Because lastBackPressTime starts at 0, the very first press takes the
     * toast branch.
     */
    @Override
    public boolean canDismiss(Context context) {

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtils.toast(context.getString(R.string.clickAgainExitShootingMode));
                lastBackPressTime = currentTime;
                return false;
            } else {
                ((Activity) context).finish();
                int recordingStatus = PreferenceHelper.readInt(context, StorageConfig.FILENAME,
                    "recordingStatus", 0);
                if (recordingStatus == 1 || recordingStatus == 2) {
                    TXUGCRecord.getInstance(context.getApplicationContext()).stopBGM();
                    TXUGCRecord.getInstance(context.getApplicationContext()).stopRecord();
                }
                TXUGCRecord.getInstance(context.getApplicationContext()).getPartsManager().deleteAllParts();
                return true;
            }
    }

    private ShootContract.View view;
    private ShootTeleprompterDialog dialog;
    private Context context;

    private ShootTeleprompterDialog.ActionListener dialogListener;

    /**
     * Hands this presenter to the view straight away so the view can call setup with its widgets;
     * nothing else is initialised here.
     */
    public ShootTeleprompterPresenter(ShootContract.View view) {
        this.view = view;
        this.view.onDataLoaded(this);
    }

    private int textColor;
    /**
     * Created in setup and set to null in onDestroy. onStart, onStop and onScrollIdle check for
     * null; the other timer calls expect setup to have run.
     */
    private ScrollCountTimer countDownTimer = null;

    /**
     * The state values are 0 after a reset or before the first start, 1 after a start or resume, 2
     * after a pause, and 3 after stopScroll or the idle wait. onScrollChange turns 3 into 2.
     */
    private int scrollState = 0;
    //当前滚动位置
    private int scrollY = 0;

    /**
     * The content height in pixels plus 100, minus the current offset while paused. It is
     * multiplied by 1000 before it becomes the timer's total length.
     */
    private long scrollDuration = 0;
    private long lastBackPressTime = 0;

    /**
     * Set from speed as (110 - speed) / 4 with integer division. The default speed 36 gives 74 / 4
     * = 18, so a higher speed means a shorter interval and faster scrolling.
     */
    private long tickInterval = 1;
    private List<FolderBean> folderList = null;

    //弹窗控件
    private FloatingIconDialog floatingIconDialog = null;

    /**
     * Gates the VoiceRecognizer stop calls in the pause paths and the destroy call in onDestroy.
     */
    private boolean mInit = false;

    /**
     * Runs startDialog on the given handler's thread and logs the value it returns.
     */
    private void startNui(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                com.kymjs.common.Log.i("TAG", "start done with " + VoiceRecognizer.startDialog());
            }
        });
    }

    /**
     * Runs stopDialog on the given handler's thread and logs the value it returns.
     */
    @Override
    public void cancelNui(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                com.kymjs.common.Log.i("TAG", "cancel dialog " + VoiceRecognizer.stopDialog() + " end");
            }
        });
    }

    @Override
    public void onAsrResult(String asrResult) {
        JsonUtils.getInstance();
        VoiceAsrBean bean = JsonUtils.fromJson(asrResult, VoiceAsrBean.class);
        if (bean != null && bean.getPayload() != null) {
            if (!StringUtils.isEmpty(bean.getPayload().getResult())) {
                return;
            }
        }
    }

    private RCRotateLayout rotateLayout;
    private TextView contentTextView;
    private FolderBean folderBean;
    private CustomScrollView scrollView;
    private TextView standardLineView;
    private ImageView playStateIcon;
    private RxPermissions rxPermissions = null;

    /**
     * Stores the widgets and collaborators, creates the timer, then loads each display setting
     * from preferences and applies it to the views. The order matters. The timer must exist before
     * resetScroll runs in AI mode, and contentText must be filled before setTextColor builds its
     * span.
     */
    @Override
    public void setup(final ShootTeleprompterDialog dialog,
        final ShootTeleprompterDialog.ActionListener dialogListener,
        FolderBean folderBean,
        final List<FolderBean> folderList,
        RCRotateLayout rotateLayout,
        CustomScrollView scrollView,
        TextView contentTextView,
        TextView standardLineView,
        ImageView playStateIcon) {
        this.dialog = dialog;
        this.dialogListener = dialogListener;
        // These values are only a starting point. The interval and duration are set again before
        // every start in togglePlayback.
        countDownTimer = new ScrollCountTimer(3000, 1000);
        this.folderBean = folderBean;
        this.folderList = folderList;
        this.rotateLayout = rotateLayout;
        this.contentTextView = contentTextView;
        this.scrollView = scrollView;
        this.standardLineView = standardLineView;
        this.playStateIcon = playStateIcon;

        //初始化数据源
        backgroundColor = R.color.a000000Color;

        textSize = 26;
        speed = 36;
        transparent = 75;
        isAiInscription = false;
        isStandardLine = true;

        // The context comes from the dialog here; onSettingsChanged later replaces it with the
        // settings fragment's context.
        textColor = dialog.mContext.getResources().getColor(R.color.white);
        context = dialog.mContext;
        // Each stored key falls back to its own default, so the assignments just above are
        // overwritten on every call.
        textColor = PreferenceHelper
            .readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootTextColor", context.getResources().getColor(R.color.white));
        textSize = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootTextSize", 25);
        backgroundColor = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootBackgroundColor", R.color.a000000Color);
        speed = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootSpeed", 36);
        transparent = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootTransparent", 75);
        isAiInscription = PreferenceHelper.readBoolean(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootIsAIInscription", false);
        isStandardLine = PreferenceHelper.readBoolean(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootIsStandardLine", true);

        contentTextView.setTextSize(textSize);
        // A white background selects button theme 0 and any other background selects theme 1;
        // onSettingsChanged repeats the same rule.
        if (backgroundColor == R.color.white) {
            dialog.setButtonTheme(0);
        } else {
            dialog.setButtonTheme(1);
        }
        // AI mode takes priority over the standard-line flag. The line is hidden, the text jumps
        // to the top and the timer stops, whatever isStandardLine says.
        if (isAiInscription) {
            standardLineView.setVisibility(View.GONE);
            resetScroll(scrollView,View.FOCUS_UP);
        } else if (isStandardLine) {
            standardLineView.setVisibility(View.VISIBLE);
        } else {
            standardLineView.setVisibility(View.GONE);
        }
        tickInterval = (110 - speed) / 4;

        // With transparent 75 the fraction is 0.75, so the background keeps its RGB and gets alpha
        // 191.
        rotateLayout.setBackgroundColor(blendColor((float) transparent / 100, dialog.mContext.getResources().getColor(backgroundColor)));
        contentTextView.setText(folderBean.getContent());
        // Keeps the plain string so setTextColor can rebuild the colored span later without
        // reading the view back.
        contentText = contentTextView.getText().toString();
        setTextColor(textColor);
        scrollView.setOnScrollChangeListener(this);
        // Each tick moves the view one pixel below the last recorded offset, and ticks are ignored
        // in AI mode. onScrollChange then writes the real offset back into scrollY, so a manual
        // drag changes where the next tick starts.
        countDownTimer.setTimerCallback(new TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                if (!isAiInscription) {
                    scrollView.smoothScrollTo(0, ++scrollY);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Keeps scrollY in step with the view, including manual drags. In state 2, or in state 3 which
     * becomes 2 here, the timer length is recomputed from what is left. For example, a content
     * height of 3000 and an offset of 1200 give (3000 - 1200 + 100) * 1000 = 1,900,000.
     */
    @Override
    public void onScrollChange(CustomScrollView scrollView, int l, int t, int oldl, int oldt) {
        scrollY = t;
        if (scrollState == 3) {
            scrollState = 2;
        }
        if (scrollState == 2) {
            scrollDuration = scrollView.getChildAt(0).getMeasuredHeight() - scrollY + 100;
            countDownTimer.setMillisInFuture(scrollDuration * 1000);
        }
    }

    private String contentText = "";

    private ForegroundColorSpan foregroundColorSpan = null;
    private SpannableStringBuilder spannableText = null;

    private TeleprompterSettingsDialog settingsDialog = null;

    /**
     * Rebuilds the spannable from contentText with one foreground span over the whole string, so
     * the color covers the full script. On empty text the span runs from 0 to 0. The method does
     * nothing until setup has supplied the text view.
     */
    private void setTextColor(int textColor) {
        if (contentTextView == null) {
            return;
        }
        spannableText = null;
        spannableText = new SpannableStringBuilder(contentText);
        foregroundColorSpan = null;
        foregroundColorSpan = new ForegroundColorSpan(textColor);
        spannableText.setSpan(foregroundColorSpan, 0, contentText.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentTextView.setText(spannableText);
    }

    /**
     * Applies every value from the settings screen at once, then writes each one under the same
     * key that setup reads, so the next session starts with these values. If playback is in state
     * 1 outside AI mode, the timer is stopped and started again. Turning AI mode on hides the line
     * and resets the scroll to the top.
     */
    @Override
    public void onSettingsChanged(FlashSettingFragment fragment, int textColor,
        int backgroundColor,
        int textSize, int speed, int transparent, boolean isAIInscription, boolean isStandardLine) {

        this.textColor = textColor;
        context = fragment.getContext();
        setTextColor(this.textColor);
        this.backgroundColor = backgroundColor;
        this.speed = speed;
        this.textSize = textSize;
        this.transparent = transparent;
        this.isAiInscription = isAIInscription;
        this.isStandardLine = isStandardLine;
        contentTextView.setTextSize(this.textSize);
        // Resolved from the fragment's resources because backgroundColor holds a resource id.
        int newcolor = fragment.getResources().getColor(backgroundColor);
        rotateLayout.setBackgroundColor(blendColor((float) transparent / 100, newcolor));
        tickInterval = (110 - speed) / 4;
        countDownTimer.setCountDownInterval(tickInterval);

        //写入配置
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootTextColor", textColor);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootTextSize", textSize);
        PreferenceHelper
            .write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootBackgroundColor", backgroundColor);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootSpeed", speed);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootTransparent", transparent);
        PreferenceHelper
            .write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootIsAIInscription", isAIInscription);
        PreferenceHelper
            .write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "shootIsStandardLine", isStandardLine);
        if (backgroundColor == R.color.white) {
            dialog.setButtonTheme(0);
        } else {
            dialog.setButtonTheme(1);
        }
        if (scrollState == 1 && !isAIInscription) {
            countDownTimer.stop();
            countDownTimer.start();
        }
        if (isAIInscription) {
            standardLineView.setVisibility(View.GONE);
            resetScroll(scrollView,View.FOCUS_UP);
        } else {
            if (isStandardLine) {
                standardLineView.setVisibility(View.VISIBLE);
            } else {
                standardLineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds a color resource id, not a color value. It is compared with R.color.white and passed
     * through getColor before use.
     */
    private int backgroundColor = R.color.a000000Color;
    private int textSize = 26;
    //速度
    private int speed = 36;
    //透明度
    private int transparent = 75;
    private boolean isAiInscription = false;
    private boolean isStandardLine = true;
    private boolean isRotated = false;

    /**
     * Swaps in a new script by replacing the view text and contentText and notifying the dialog
     * listener with action 0. resetScroll then moves to the top, sets state 0, stops the timer and
     * reapplies the color span to the new text.
     */
    @Override
    public void onFolderSelected(
        SwitchTaibenFragment fragment,
        FolderBean folder) {
        folderBean = folder;
        contentTextView.setText(folderBean.getContent());
        contentText = contentTextView.getText().toString();
        dialogListener.onAction(dialog, 0);
        resetScroll(scrollView,View.FOCUS_UP);
    }

    /**
     * When the state is 1, this pauses exactly as togglePlayback does. In any other state it never
     * starts playback. Instead it resets the timer length to the full content height plus 100,
     * times 1000.
     */
    public void onPlayClicked() {
        if (scrollState == 1) {
            scrollState = 2;
            // The handler's queue is cleared and the handler replaced, so only the newest
            // icon-hide runnable is pending and an older one cannot hide an icon shown later.
            if (scrollHandler != null) {
                scrollHandler.removeCallbacksAndMessages(null);
            }
            scrollHandler = null;
            playStateIcon.setVisibility(View.VISIBLE);
            playStateIcon.setImageResource(R.mipmap.img_hpplay);
            if (scrollHandler == null) {
                scrollHandler = new Handler();
            }
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playStateIcon.setVisibility(View.GONE);
                }
            }, 2000);
            // Only a running timer is paused; a timer in any other state is left as it is.
            if (countDownTimer.isRunning()) {
                countDownTimer.pause();
            }
            if (isAiInscription && mInit) {
                VoiceRecognizer.stopDialog();
            }
        } else {
            // State 0 makes the next togglePlayback take the fresh-start branch.
            scrollState = 0;
            scrollDuration = scrollView.getChildAt(0).getMeasuredHeight() + 100;
            countDownTimer.setMillisInFuture(scrollDuration * 1000);
        }
    }

    /**
     * Five seconds after the call, this sets state 3 and resets the timer. The next scroll change
     * then turns state 3 into 2 and recomputes the remaining length from the new offset.
     */
    public void onScrollIdle() {
        if (countDownTimer == null) {
            return;
        }
        contentTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollState = 3;
                // onDestroy may have dropped the timer during the wait.
                if (countDownTimer != null) {
                    countDownTimer.reset();
                }
            }
        }, 5000);
    }

    /**
     * Playback needs the RECORD_AUDIO permission. If it is already granted, playback toggles at
     * once; otherwise the permission is requested and playback toggles only on a grant. A refusal
     * shows the voicePermission message through the view. The RxPermissions object is built once,
     * from the first activity passed in.
     */
    @Override
    public void onStartClick(final Activity activity) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(activity);
        }
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            togglePlayback(activity);
            return;
        }
        rxPermissions
            .request(Manifest.permission.RECORD_AUDIO)
            .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            togglePlayback(activity);
                        } else {
                            view.onItemRemoved(activity.getString(R.string.voicePermission), 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }
            );
    }

    /**
     * State 1 pauses: the play image shows for 2000 ms, a running timer is paused, and the
     * recognizer stops if mInit is set. In any other state, a running timer makes the call return
     * without effect. State 2 resumes with the pause image, and states 0 and 3 start from scratch.
     */
    private void togglePlayback(Activity activity) {
        if (scrollState == 1) {
            scrollState = 2;
            if (scrollHandler != null) {
                scrollHandler.removeCallbacksAndMessages(null);
            }
            scrollHandler = null;
            playStateIcon.setVisibility(View.VISIBLE);
            playStateIcon.setImageResource(R.mipmap.img_hpplay);
            if (scrollHandler == null) {
                scrollHandler = new Handler();
            }
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playStateIcon.setVisibility(View.GONE);
                }
            }, 2000);
            if (countDownTimer.isRunning()) {
                countDownTimer.pause();
            }
            if (isAiInscription && mInit) {
                VoiceRecognizer.stopDialog();
            }
        } else {
            if (countDownTimer.isRunning()) {
                return;
            }
            if (scrollState == 2) {
                scrollState = 1;
                if (scrollHandler != null) {
                    scrollHandler.removeCallbacksAndMessages(null);
                }
                scrollHandler = null;
                if (scrollHandler == null) {
                    scrollHandler = new Handler();
                }
                playStateIcon.setVisibility(View.VISIBLE);
                playStateIcon.setImageResource(R.mipmap.img_suspended);
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playStateIcon.setVisibility(View.GONE);
                    }
                }, 2000);
                // Only a timer in PAUSE is resumed. In any other timer state the state still
                // becomes 1, but the timer does not move.
                if (countDownTimer.getTimerState() == TimerState.PAUSE) {
                    countDownTimer.resume();
                }
            } else {
                // On a fresh start, a content height of 2000 gives a length of 2100 * 1000 =
                // 2,100,000 and, at speed 36, an interval of 18. In AI mode only the state changes
                // to 1 and the timer is not started.
                playStateIcon.setVisibility(View.GONE);
                scrollState = 1;
                if (!isAiInscription) {
                    countDownTimer.setCountDownInterval(tickInterval);
                    scrollDuration = scrollView.getChildAt(0).getMeasuredHeight() + 100;
                    countDownTimer.setMillisInFuture(scrollDuration * 1000);
                    countDownTimer.start();
                }
            }
        }
    }

    /**
     * Resumes when the host comes back, but only in state 1 outside AI mode with the timer in
     * PAUSE, for example after onStop paused it.
     */
    @Override
    public void onStart() {
        if (countDownTimer == null) {
            return;
        }
        if (scrollState == 1 && !isAiInscription) {
            playStateIcon.setVisibility(View.GONE);
            if (countDownTimer.getTimerState() == TimerState.PAUSE) {
                countDownTimer.resume();
            }
        }
    }

    /**
     * Pauses a running timer while the host is stopped. The state stays 1, so onStart knows to
     * resume.
     */
    @Override
    public void onStop() {
        if (countDownTimer == null) {
            return;
        }
        if (scrollState == 1 && !isAiInscription) {
            if (countDownTimer.isRunning()) {
                countDownTimer.pause();
            }
        }
    }

    //按透明度比例替换颜色的alpha通道
    public int blendColor(float fraction, int color) {
        // The alpha is fraction * 255, truncated and clamped to 0..255, then shifted into the top
        // byte; the RGB bits come from color. The two parts share no bits, so the sum equals a
        // bitwise OR. For example, 0.5 and 0xFF336699 give 127, that is 0x7F, so the result is
        // 0x7F336699.
        int v = (int) (fraction * 255);
        int b1 = Math.min(255, Math.max(0, v));
        b1 = b1 << 24;
        int b2 = color & 0xffffff;
        return (b1 + b2);
    }

    @Override
    public void scrollToTop() {
        resetScroll(scrollView,View.FOCUS_UP);
    }

    /**
     * Acts only on a running timer and sets state 1, not 2. A later togglePlayback therefore takes
     * its pause branch first, which moves the state to 2, and only the toggle after that resumes.
     */
    @Override
    public void pauseScroll() {
        if (countDownTimer.isRunning()) {
            scrollState = 1;
            countDownTimer.pause();
        }
    }

    /**
     * Stops any timer that has not finished and sets state 3; the next scroll change turns that
     * into 2.
     */
    @Override
    public void stopScroll() {
        if (countDownTimer.getTimerState() != TimerState.FINISH) {
            scrollState = 3;
            countDownTimer.stop();
        }
    }

    /**
     * Creates the floating dialog once and, if it is hidden, shows it and then gives it the main
     * dialog, the current script and the folder list. It then dismisses the main dialog, leaving
     * the floating one on screen.
     */
    @Override
    public void showFloatingIcon(Context context) {

        if (floatingIconDialog == null) {
            floatingIconDialog = new FloatingIconDialog(context);
        }
        if (floatingIconDialog != null && !floatingIconDialog.isShowing()) {
            floatingIconDialog.show();
            floatingIconDialog.setMenuData(dialog, folderBean, folderList);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the play image in states 0 and 2 and the pause image in state 1, each hidden 2000 ms
     * later. In state 3 no icon is shown and the handler is left null.
     */
    @Override
    public void showPlayStateIcon() {
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        scrollHandler = null;
        if (scrollState == 0 || scrollState == 2) {
            playStateIcon.setVisibility(View.VISIBLE);
            playStateIcon.setImageResource(R.mipmap.img_hpplay);
            if (scrollHandler == null) {
                scrollHandler = new Handler();
            }
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playStateIcon.setVisibility(View.GONE);
                }
            }, 2000);
        } else if (scrollState == 1) {
            playStateIcon.setVisibility(View.VISIBLE);
            playStateIcon.setImageResource(R.mipmap.img_suspended);
            if (scrollHandler == null) {
                scrollHandler = new Handler();
            }
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playStateIcon.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * Flips the visibility of the view passed in. It changes neither isStandardLine nor the stored
     * preference.
     */
    @Override
    public void toggleStandardLine(TextView standardLineView) {
        if (standardLineView.getVisibility() == View.GONE) {
            standardLineView.setVisibility(View.VISIBLE);
        } else {
            standardLineView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示设置对话框
     */
    @Override
    public void showSettings(Context context, List<FolderBean> folderList) {
        // The context must be a FragmentActivity for the fragment manager cast. The dialog is
        // built once with this presenter as its listener. Each call shows it first, then passes
        // the stored isShow flag, the current settings, the script, the folder list and the
        // rotation.
        int isShow = PreferenceHelper
            .readInt(context, StorageConfig.FILENAME, "isShow", 0);
        if (settingsDialog == null) {
            settingsDialog = new TeleprompterSettingsDialog();
            settingsDialog.setListener(this);
        }
        if (settingsDialog != null) {
            settingsDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager());
            settingsDialog.setState(isShow, textColor, backgroundColor,
                textSize, speed, transparent, isAiInscription, isStandardLine, folderBean, folderList);
            settingsDialog.setRotated(isRotated);
        }
    }

    /**
     * Stores the rotation so that a settings dialog opened later gets it through showSettings. The
     * rotation is forwarded right away only to a dialog that is currently visible.
     */
    @Override
    public void updateWindowParams(boolean isRotated, WindowManager.LayoutParams params,
        TextView contentView) {
        this.isRotated = isRotated;
        if (settingsDialog != null && settingsDialog.isVisible()) {
            settingsDialog.setRotated(isRotated);
        }
        // When rotated, the window's width serves as the vertical extent, so the bottom margin
        // uses width instead of height. The margin is that extent minus 148 dp.
        if (isRotated) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView
                .getLayoutParams();
            // For example, a width of 1080 px with 148 dp converting to 444 px gives a bottom
            // margin of 636 px. The top margin is 49 dp in both branches.
            layoutParams.setMargins(0, DensityUtils.dip2px(49), 0,
                params.width - DensityUtils.dip2px(148));
            contentView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView
                .getLayoutParams();
            layoutParams.setMargins(0, DensityUtils.dip2px(49), 0,
                params.height - DensityUtils.dip2px(148));
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Jumps the scroll view fully in the given direction, sets state 0 and stops a running timer,
     * so the next start takes the fresh-start branch. It then reapplies the color span. It
     * dereferences the timer, so it needs setup to have run.
     */
    @Override
    public void resetScroll(CustomScrollView scrollView, int direction) {
        scrollView.fullScroll(direction);
        scrollState = 0;
        if (countDownTimer.isRunning()) {
            countDownTimer.stop();
        }
        setTextColor(textColor);
    }

    /**
     * Shared by every delayed icon hide. It is replaced rather than reused, so each new post
     * follows a cleared queue.
     */
    private android.os.Handler scrollHandler = null;

    /**
     * Cancels the floating dialog, destroys the recognizer when mInit is set, cancels the timer
     * and clears queued icon runnables, nulling each reference. After this, the methods that check
     * the timer for null return early.
     */
    @Override
    public void onDestroy() {

        if (floatingIconDialog != null) {
            floatingIconDialog.cancel();
        }
        floatingIconDialog = null;
        if (mInit) {
            VoiceRecognizer.destroy();
        }
        settingsDialog = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        scrollHandler = null;
    }
}
