/*
 * Runs a teleprompter board. It scrolls the script one pixel per timer tick or, in AI inscription
 * mode, highlights the script in red as speech recognition results arrive. Audio is recorded in
 * both modes. setup must run first: it wires the views, creates the timer, applies the saved
 * settings and starts recognizer initialisation. A start goes onStartClick, then the permission
 * check, then startPlayback, then the countdown dialog, then onCountDownFinish. playState ties the
 * play, pause, reset, lifecycle and settings callbacks together. Settings changes are applied to
 * the views and saved to preferences, and resetScroll returns everything to idle at the top.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.nui.INativeNuiCallback;
import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.myview.CustomScrollView;
import com.common.cklibrary.utils.timecount.ScrollCountTimer;
import com.common.cklibrary.utils.timecount.TimerCallback;
import com.common.cklibrary.utils.timecount.TimerState;
import com.kymjs.common.DensityUtils;
import com.kymjs.common.Log;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.luck.picture.lib.permissions.RxPermissions;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.createtaiben.VoiceAsrBean;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.CountDownDialog;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.FlashSettingFragment;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.SwitchTaibenFragment;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.TeleprompterSettingsDialog;
import com.pribezo.teleprompter.utils.ScreenUtils;
import com.pribezo.teleprompter.utils.TextLayoutUtils;
import com.pribezo.teleprompter.utils.VoiceRecognizer;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TeleprompterBoardPresenter implements CustomScrollView.OnScrollChangeListener,
        TeleprompterContract.TeleprompterPresenter, CountDownDialog.OnCountDownFinishListener, TeleprompterSettingsDialog.OnSettingsChangeListener {

    private Context context;
    private RelativeLayout rootLayout;
    private TextView textView;
    private CustomScrollView scrollView;
    /**
     * View side of the contract; it receives this presenter in the constructor and is used here
     * only to show the permission-denied toast.
     */
    private TeleprompterContract.TeleprompterView boardView;

    private int playState = 0;          //0 idle, 1 playing, 2 paused, 3 reset to top
    /**
     * Last known top offset of the scroll view in pixels. onScrollChange overwrites it with the
     * real position, and each timer tick moves it one pixel further.
     */
    private int scrollY = 0;
    /**
     * Created in setup and set to null in onDestroy, so every method that uses it needs setup
     * first and must not run after onDestroy.
     */
    private ScrollCountTimer scrollTimer = null;
    /**
     * Pixels left to scroll plus a 100-pixel margin; multiplied by 1000 it becomes the timer's
     * total duration in milliseconds.
     */
    private long scrollDistance = 0;
    /**
     * Milliseconds between ticks, derived from speed as (110 - speed) / 4 with integer division. A
     * higher speed gives shorter ticks, so the one-pixel steps come faster.
     */
    private long scrollInterval = 22;

    /**
     * Set asynchronously by the recognizer init callback; until it turns true, the recognizer
     * start and stop calls guarded by it are skipped.
     */
    private boolean mInit = false;
    private RxPermissions permissions = null;

    /**
     * Plain copy of the script and the source for every rebuilt spannable and for searching
     * recognition results. It must be refreshed whenever the TextView's text is replaced.
     */
    private String contentText = "";
    private ForegroundColorSpan highlightSpan = null;
    /**
     * Rebuilt by setTextColor, and onAsrResult adds highlight spans onto it, so setup's call to
     * setTextColor has to happen before any result arrives.
     */
    private SpannableStringBuilder spannableText = null;

    private TeleprompterSettingsDialog settingsDialog = null;
    /**
     * True until the countdown dialog has been shown once; selecting another folder sets it back
     * so the new script gets a countdown again.
     */
    private boolean firstStart = true;

    private ImageView playImage;
    private TextView standardLineView;
    private ImageView settingsImage;
    private ImageView towardsRightImage;
    private ImageView topImage;
    private ImageView rightArrowImage;

    //saved board settings
    private int textColor;
    /**
     * A color resource id, not a color value. It is compared against R.color.white, stored in
     * preferences as the id, and resolved with ContextCompat.getColor before use.
     */
    private int backgroundColor = R.color.a000000Color;
    private int textSize = 26;
    private int speed = 36;
    /**
     * Background opacity in percent; divided by 100 it becomes the alpha fraction passed to
     * blendColor.
     */
    private int transparent = 75;
    private boolean inscriptionOn = false;  //AI inscription
    private boolean standardLineOn = true;  //standard line

    private CountDownDialog startDialog = null;

    private FolderBean folder;
    private Handler handler;

    //speech recognition progress
    private int matchPosition = 0;          //end of the recognized text
    /**
     * Sentence index of the previous recognition result; the same index again means a refined
     * result for the same sentence.
     */
    private int lastIndex = 0;
    /**
     * Highlight end as it was when that sentence began, restored when the same index comes back.
     */
    private int lastMatchPosition = 0;

    /**
     * Registers itself with the view so the view can forward user actions; the board views are not
     * usable here until setup runs.
     */
    public TeleprompterBoardPresenter(TeleprompterContract.TeleprompterView view) {
        this.boardView = view;
        this.boardView.setPresenter(this);
    }

    @Override
    public void setup(BaseActivity activity, RelativeLayout rootLayout, CustomScrollView scrollView, ImageView playImage,
                      TextView textView, TextView standardLineView, FolderBean folder, INativeNuiCallback mIInitCallback,
                      Handler handler, ImageView settingsImage, ImageView towardsRightImage, ImageView topImage,
                      ImageView rightArrowImage) {
        // onCountDownFinish overwrites this duration and interval before its own start call, using
        // the text height and the speed.
        this.scrollTimer = new ScrollCountTimer(3 * 1000, 1000);
        applyPadding(textView);

        this.context = activity;
        this.rootLayout = rootLayout;
        this.textView = textView;
        this.handler = handler;
        this.scrollView = scrollView;
        this.playImage = playImage;
        this.standardLineView = standardLineView;
        this.settingsImage = settingsImage;
        this.towardsRightImage = towardsRightImage;
        this.topImage = topImage;
        this.rightArrowImage = rightArrowImage;
        // Captures the text before setTextColor replaces it with a spannable built from this copy.
        this.contentText = textView.getText().toString();
        // Replaced further down by the color saved in preferences, whose default is white.
        this.textColor = textView.getCurrentTextColor();
        this.folder = folder;

        this.transparent = 75;
        // Each saved setting falls back to its default when nothing is stored under the board-info
        // preference file.
        textColor = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "textColor", context.getResources().getColor(R.color.white));
        textSize = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "textSize", 25);
        backgroundColor = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "backgroundColor", R.color.a000000Color);
        speed = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "speed", 36);
        transparent = PreferenceHelper.readInt(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "transparent", 75);
        inscriptionOn = PreferenceHelper.readBoolean(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "isAIInscription", false);
        standardLineOn = PreferenceHelper.readBoolean(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "isStandardLine", true);


        textView.setTextSize(textSize);
        setTextColor(textColor);
        // Icon set 0 is used on a white background and set 1 on any other.
        if(backgroundColor == R.color.white){
            updateIcons(0);
        }else{
            updateIcons(1);
        }

        // Restarts the timer only while playing in timed mode; in inscription mode the text
        // follows speech instead.
        if (playState == 1 && !inscriptionOn) {
            scrollTimer.stop();
            scrollTimer.start();
        }
        // Inscription mode hides the standard line and returns the board to the top in the idle
        // state.
        if (inscriptionOn) {
            standardLineView.setVisibility(View.GONE);
            resetScroll(scrollView,View.FOCUS_UP);
        }
        // This runs after the inscription check, so a saved standard-line setting of true shows
        // the line even in inscription mode.
        if (standardLineOn) standardLineView.setVisibility(View.VISIBLE);
        else standardLineView.setVisibility(View.GONE);

        // Speed 36 gives (110 - 36) / 4 = 74 / 4 = 18 ms per tick; speed 37 gives 73 / 4, also 18.
        this.scrollInterval = (110 - speed) / 4;

        // Opacity 75 gives alpha 0.75, which blendColor writes into the top byte of the resolved
        // background color.
        float alpha = transparent / 100.0f;
        int colorTranslucent = blendColor(alpha, ContextCompat.getColor(activity, backgroundColor));
        rootLayout.setBackgroundColor(colorTranslucent);

        // Initialisation is asynchronous; mInit becomes true only when its callback reports
        // success.
        initNui(activity, mIInitCallback);

        // The board starts in portrait; toggleOrientation switches between the two orientations
        // from here.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        scrollView.setOnScrollChangeListener(this);

        scrollTimer.setTimerCallback(new TimerCallback() {

            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                if (!inscriptionOn) {
                    // Each tick moves one pixel past the last known offset, so after a manual drag
                    // scrolling continues from the dragged position. In inscription mode ticks do
                    // nothing.
                    scrollView.smoothScrollTo(0, ++scrollY);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void initNui(BaseActivity activity, INativeNuiCallback mIInitCallback) {
        VoiceRecognizer.init(activity, mIInitCallback, new VoiceRecognizer.InitCallback() {
            @Override
            public void onInitResult(boolean result) {
                mInit = result;
            }
        });
    }

    /**
     * Swaps the four toolbar icons as a group: set 0 is chosen for a white background and any
     * other value picks the alternate images.
     */
    public void updateIcons(int iconSet){
        if(iconSet == 0){
            rightArrowImage.setImageResource(R.mipmap.img_hpfsrightarrow1);
            towardsRightImage.setImageResource(R.mipmap.img_hpswtowardsright1);
            topImage.setImageResource(R.mipmap.img_hpswtop1);
            settingsImage.setImageResource(R.mipmap.img_hpswset1);
        }else{
            rightArrowImage.setImageResource(R.mipmap.img_hpfsrightarrow);
            towardsRightImage.setImageResource(R.mipmap.img_hpswtowardsright);
            topImage.setImageResource(R.mipmap.img_hpswtop);
            settingsImage.setImageResource(R.mipmap.img_hpswset);
        }
    }

    /**
     * Stops the timer and recorder only when playing, and cancels recognition in inscription mode
     * if it was initialised. Then it finishes the activity; onDestroy handles the remaining
     * release.
     */
    @Override
    public void onExit(BaseActivity activity) {
        if (playState == 1) {
            if (scrollTimer.isRunning()) scrollTimer.cancel();
            if (RecordManager.getInstance().getState() != RecordHelper.RecordState.FINISH) {
                RecordManager.getInstance().stop();
            }
        }
        if (inscriptionOn && mInit) cancelNui(handler);
        activity.finish();
    }



    /**
     * Stops and rewinds the timer and stops the recorder without changing playState. It then
     * reapplies the padding because the bottom padding depends on the screen height, which the new
     * configuration can change.
     */
    @Override
    public void onConfigurationChanged(BaseActivity activity, Configuration newConfig, TextView textView) {
        if (scrollTimer.isRunning()) {
            scrollTimer.stop();
            scrollTimer.reset();
        }
        if (RecordManager.getInstance().getState() != RecordHelper.RecordState.FINISH) {
            RecordManager.getInstance().stop();
        }

        applyPadding(textView);
    }


    /**
     * Every scroll, by timer or by hand, updates scrollY. When paused, the remaining duration is
     * recomputed from the new offset: content 5000 px tall at offset 1200 gives 5000 - 1200 + 100
     * = 3900 px, that is 3,900,000 ms.
     */
    @Override
    public void onScrollChange(CustomScrollView scrollView, int l, int t, int oldl, int oldt) {
        scrollY = t;
        // A playState of 3 counts as paused from the first scroll event onward.
        if (playState == 3) {
            playState = 2;
        }
        if (playState == 2) {
            scrollDistance = scrollView.getChildAt(0).getMeasuredHeight() - scrollY + 100;
            scrollTimer.setMillisInFuture(scrollDistance * 1000);
        }
    }

    /**
     * Posts the recognizer start to the handler so it is queued in order with any stop posted
     * there by cancelNui.
     */
    private void startNui(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "start done with " + VoiceRecognizer.startDialog());
            }
        });
    }

    /**
     * Replaces the alpha byte of rgb with f scaled to 0..255 and clamped. For f = 0.75 that is 191
     * (0.75 * 255 = 191.25, truncated), so 0xFF000000 becomes 0xBF000000. Because the low 24 bits
     * are masked first, the addition cannot carry into the alpha byte.
     */
    public int blendColor(float f, int rgb) {
        // alpha fraction to 0..255 in the top byte
        int b = Math.min(255, Math.max(0, (int) (f * 255)));
        return (b << 24) + (rgb & 0xFFFFFF);
    }

    /**
     * Applies each new setting to the views and timer, saves all of them, then switches mode.
     * Setting the text color rebuilds the spannable, which drops any recognition highlight.
     */
    @Override
    public void onSettingsChanged(FlashSettingFragment fragment, int textColor, int backgroundColor, int textSize, int speed,
                                  int transparent, boolean isAIInscription, boolean isStandardLine) {

        this.textColor = textColor;
        setTextColor(this.textColor);
        this.textSize = textSize;
        textView.setTextSize(this.textSize);
        this.backgroundColor = backgroundColor;
        this.speed = speed;
        this.transparent = transparent;
        this.standardLineOn = isStandardLine;

        // Resolves the resource id through the fragment's context, then fades it the same way as
        // in setup.
        int color = ContextCompat.getColor(fragment.getContext(), backgroundColor);
        float alpha = transparent / 100.0f;
        int colorTranslucent = blendColor(alpha, color);

        rootLayout.setBackgroundColor(colorTranslucent);

        scrollInterval = (110 - this.speed) / 4;
        // Takes effect on the existing timer; speed 60 gives (110 - 60) / 4 = 12 ms.
        scrollTimer.setCountDownInterval(scrollInterval);


        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "textColor", this.textColor);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "textSize", this.textSize);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "backgroundColor", this.backgroundColor);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "speed", this.speed);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "transparent", this.transparent);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "isAIInscription", isAIInscription);
        PreferenceHelper.write(context, StorageConfig.TELEPROMPTER_BOARD_INFO_KEY, "isStandardLine", this.standardLineOn);

        if(this.backgroundColor == R.color.white){
            updateIcons(0);
        }else{
            updateIcons(1);
        }

        // Checked with the new flag before inscriptionOn is updated, so timed playback restarts
        // here while a switch into inscription mode is handled by the reset below.
        if (playState == 1 && !isAIInscription) {
            scrollTimer.stop();
            scrollTimer.start();
        }

        inscriptionOn = isAIInscription;
        if (isAIInscription) {
            standardLineView.setVisibility(View.GONE);
            // resetScroll already sees the new inscriptionOn, so it cancels recognition if
            // initialised and clears the match positions.
            resetScroll(scrollView, View.FOCUS_UP);
        } else if (isStandardLine) {
            standardLineView.setVisibility(View.VISIBLE);
        } else {
            standardLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads another script. contentText is read back from the TextView after setText so later
     * spans and searches use the new text, firstStart brings back the countdown, and the reset
     * clears highlight and match positions.
     */
    @Override
    public void onFolderSelected(SwitchTaibenFragment switchTaibenFragment, FolderBean folderBean) {
        folder = folderBean;
        textView.setText(folderBean.getContent());
        contentText = textView.getText().toString();
        firstStart = true;
        resetScroll(scrollView, View.FOCUS_UP);
    }

    /**
     * While playing, it pauses the timer and a recording recorder and shows the play icon. In any
     * other state it sets the board idle, stops recognition, and sets the duration to the full
     * text height plus 100 px. Either way it starts nothing.
     */
    @Override
    public void togglePlay() {
        if (playState == 1) {
            playState = 2;
            playImage.setVisibility(View.VISIBLE);
            playImage.setImageResource(R.mipmap.img_hpplay);
            if (scrollTimer.isRunning()) {
                scrollTimer.pause();
            }
            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                RecordManager.getInstance().pause();
            }
        } else {
            playState = 0;
            if (inscriptionOn) {
                if (mInit) {
                    // Restores the plain text color, removing the red highlight, before
                    // recognition is stopped.
                    setTextColor(textColor);
                    cancelNui(handler);
                }
            }
            scrollDistance = scrollView.getChildAt(0).getMeasuredHeight() + 100;
            scrollTimer.setMillisInFuture(scrollDistance * 1000);
        }
    }

    /**
     * Rebuilds the spannable from contentText with one color span over the whole text, which
     * discards every highlight span added by onAsrResult; with empty text the span covers 0..0.
     */
    private void setTextColor(int color) {
        spannableText = null;
        spannableText = new SpannableStringBuilder(contentText);
        if (highlightSpan != null) {
            highlightSpan = null;
        }
        highlightSpan = new ForegroundColorSpan(color);
        spannableText.setSpan(highlightSpan, 0, contentText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableText);
    }

    @Override
    public void restart() {
        // resetScroll below sets playState to 0 again after the timer is rewound and the recorder
        // stopped.
        playState = 3;
        scrollTimer.reset();
        RecordManager.getInstance().stop();
        resetScroll(scrollView, View.FOCUS_UP);
    }

    /**
     * Side padding is 32 dp and top padding 74 dp. The bottom padding is the screen height minus
     * 229 dp plus 5 px, which adds nearly a screen of scrollable space so the last lines can still
     * scroll upward.
     */
    private void applyPadding(TextView textView) {
        textView.setPadding(DensityUtils.dip2px(32), DensityUtils.dip2px(74),
                DensityUtils.dip2px(32), ScreenUtils.getScreenHeight(textView.getContext()) - DensityUtils.dip2px(229) + 5);
    }


    /**
     * Shows the board settings dialog with the current settings.
     */
    @Override
    public void showSettings(BaseActivity activity, List<FolderBean> list) {
        // Read from the general preferences file, not the board file, and only passed on to the
        // dialog.
        int isShow = PreferenceHelper.readInt(activity, StorageConfig.FILENAME, "isShow", 0);
        // The dialog is created once and reused; on each opening setState receives the current
        // values after showDialog.
        if (settingsDialog == null) {
            settingsDialog = new TeleprompterSettingsDialog();
            settingsDialog.setListener(this);
        }

        if (settingsDialog != null) {
            settingsDialog.showDialog(activity.getSupportFragmentManager());
            settingsDialog.setState(isShow, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn, folder, list);
        }
    }

    /**
     * Switches between landscape and portrait.
     *
     * @param activity       Activity
     * @param scrollView     board scroll view
     * @param towardsTopView orientation icon
     */
    @Override
    public void toggleOrientation(BaseActivity activity, CustomScrollView scrollView, ImageView towardsTopView) {
        // Any requested orientation other than landscape, including the initial portrait, switches
        // to landscape.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            towardsTopView.setImageResource(R.mipmap.img_hpfstoleft);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            towardsTopView.setImageResource(R.mipmap.img_hpswtowardsright);
        }
        // The text reflows in the new orientation, so the board goes back to the top and idles.
        resetScroll(scrollView, View.FOCUS_UP);
    }

    /**
     * Scrolls the board fully and resets playback to idle.
     *
     * @param scrollView board scroll view
     * @param direction  scroll direction
     */
    @Override
    public void resetScroll(CustomScrollView scrollView, int direction) {
        // FOCUS_UP scrolls to the top, and each caller in this class passes FOCUS_UP.
        scrollView.fullScroll(direction);
        playState = 0;
        playImage.setVisibility(View.VISIBLE);

        if (scrollTimer.isRunning()) scrollTimer.stop();

        if (inscriptionOn) {
            if (mInit) {
                cancelNui(handler);
            }
        }
        // Rebuilding the text in the base color removes the red highlight.
        setTextColor(textColor);
        // The highlight is gone with it, so recognition follows the text from its start again.
        matchPosition = 0;
        lastIndex = 0;
        lastMatchPosition = 0;

        // Stopping the recorder here ends any recording made during this playback.
        if (RecordManager.getInstance().getState() != RecordHelper.RecordState.FINISH) {
            RecordManager.getInstance().stop();
        }
    }

    /**
     * Acts only while playing: it moves the board to paused, pauses the timer and a recording
     * recorder, and stops recognition when inscription mode is on and initialised.
     */
    @Override
    public void onPause() {
        if (playState == 1) {
            playState = 2;
            playImage.setVisibility(View.VISIBLE);
            if (scrollTimer.isRunning()) {
                scrollTimer.pause();
            }
            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                RecordManager.getInstance().pause();
            }
            if (inscriptionOn && mInit) cancelNui(handler);
        }
    }


    /**
     * Recording needs the microphone permission. If it is already granted, playback starts at
     * once; otherwise it starts from the request result, and a refusal shows a toast.
     */
    @Override
    public void onStartClick(final BaseActivity activity) {
        if (permissions == null) {
            permissions = new RxPermissions(activity);
        }

        if (permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            startPlayback(activity);
            return;
        }

        permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    startPlayback(activity);
                } else {
                    boardView.showToast(activity.getString(R.string.voicePermission), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Does nothing while the timer runs. From pause it resumes the timer, the recorder and, in
     * inscription mode, recognition. From any other state the first start shows the countdown
     * dialog, whose finish calls onCountDownFinish; later starts call it directly with a null
     * dialog.
     */
    private void startPlayback(final BaseActivity activity) {
        if (scrollTimer.isRunning()) {
            return;
        }
        playImage.setVisibility(View.GONE);
        if (playState == 2) {
            this.playState = 1;
            if (scrollTimer.getTimerState() == TimerState.PAUSE)
                scrollTimer.resume();
            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.PAUSE)
                RecordManager.getInstance().resume();
            if (inscriptionOn && mInit) startNui(handler);
        } else {
            //the countdown dialog is only shown on the first start
            if (!firstStart) {
                onCountDownFinish(null);
                return;
            }
            firstStart = false;
            if (startDialog == null) {
                startDialog = new CountDownDialog(activity);
                startDialog.setListener(this);
            }
            if (startDialog != null && !startDialog.isShowing()) {
                startDialog.show();
            }
        }
    }

    /**
     * Enters the playing state. Timed mode sets the tick interval and a duration of (text height +
     * 100) px * 1000 ms, so 2000 px gives 2,100,000 ms, then starts from the current scroll
     * offset. Inscription mode starts recognition if it is initialised, and the recorder starts in
     * both modes.
     */
    @Override
    public void onCountDownFinish(CountDownDialog dialog) {
        playState = 1;
        if (!inscriptionOn) {
            scrollTimer.setCountDownInterval(scrollInterval);
            scrollDistance = scrollView.getChildAt(0).getMeasuredHeight() + 100;
            scrollTimer.setMillisInFuture(scrollDistance * 1000);
            scrollTimer.start();
        } else if (mInit) startNui(handler);
        RecordManager.getInstance().start();
    }

    /**
     * Resumes playback when the Activity comes back.
     */
    @Override
    public void onStart() {
        if (playState == 1 && !inscriptionOn) {
            playImage.setVisibility(View.GONE);
            if (scrollTimer.getTimerState() == TimerState.PAUSE) {
                scrollTimer.resume();
            }
            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.PAUSE) {
                RecordManager.getInstance().resume();
            }
        } else if (playState == 1 && inscriptionOn) {
            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.PAUSE) {
                RecordManager.getInstance().resume();
            }
            startNui(handler);
        }
    }

    /**
     * Pauses playback when the Activity is left.
     */
    @Override
    public void onStop() {
        if (playState == 1 && !inscriptionOn) {
            if (scrollTimer.isRunning()) {
                scrollTimer.pause();
            }
            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                RecordManager.getInstance().pause();
            }
        } else if (playState == 1 && inscriptionOn) {
            if (mInit) {
                if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                    RecordManager.getInstance().pause();
                }
                cancelNui(handler);
            }
        }
    }

    /**
     * Stops the speech recognition dialog.
     *
     * @param handler handler to post on
     */
    @Override
    public void cancelNui(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int ret = VoiceRecognizer.stopDialog();
                Log.i("TAG", "cancel dialog " + ret + " end");
            }
        });
    }

    //highlights the recognized text and scrolls along with it
    @Override
    public void onAsrResult(Activity activity, String asrResult) {
        // Parses the JSON result. A missing payload or empty text ends here, as does any result
        // arriving outside inscription mode.
        final VoiceAsrBean voiceAsrBean = JsonUtils.getInstance().fromJson(asrResult, VoiceAsrBean.class);
        if (voiceAsrBean != null && voiceAsrBean.getPayload() != null) {
            Log.d("TAG", voiceAsrBean.getPayload().toString());
        }
        if (null == voiceAsrBean || voiceAsrBean.getPayload() == null || StringUtils.isEmpty(voiceAsrBean.getPayload().getResult())) {
            return;
        }

        if (!inscriptionOn) {
            return;
        }

        //same sentence again: restart from where it began
        if (lastIndex == voiceAsrBean.getPayload().getIndex()) {
            // For example, partial results "he" and then "hello" for the same sentence both match
            // from the saved position, so the highlight moves 5 characters in total rather than 2
            // + 5.
            matchPosition = lastMatchPosition;
        }

        // Saved before matching, so a later result for the same sentence rewinds to this point.
        lastIndex = voiceAsrBean.getPayload().getIndex();
        lastMatchPosition = matchPosition;

        String result = voiceAsrBean.getPayload().getResult();
        // The search window runs from the current match to one character before the end, so the
        // final character is never part of it; at the end of the text it is empty.
        int windowEnd = Math.max(contentText.length() - 1, 0);
        String payloadStrings = contentText.substring(Math.min(matchPosition, windowEnd), windowEnd);
        // Line of the current highlight end, compared with the line after matching to decide
        // whether to scroll.
        int oldPos = TextLayoutUtils.findLineNumber(textView, matchPosition);

        if (voiceAsrBean.getPayload().getResult().length() > 5) {
            // Results longer than 5 characters are located by searching the remaining script, so
            // the highlight can jump past skipped words; shorter ones only advance by their own
            // length, since a short string could match too early. A long one that is not in the
            // rest of the script leaves the highlight where it is.
            int index = payloadStrings.indexOf(result);
            // The offset in the window plus matchPosition gives an offset in the whole text: from
            // 10, found at 4, with a 7-character result, that is 10 + 4 + 7 = 21.
            int pos = ( matchPosition +  index + result.length());
            if (index >= 0) {
                matchPosition = pos;
            }
        } else {

            // A 3-character result moves the highlight end from 10 to 13, whether or not the text
            // there matches.
            matchPosition += result.length();
        }
        // The highlight stops at the end of the text.
        matchPosition = Math.min(matchPosition, contentText.length());

        // Each result adds one more red span from the start on top of the base color span;
        // setTextColor drops them all when it rebuilds the text.
        ForegroundColorSpan fs = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        spannableText.setSpan(fs, 0, matchPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableText);

        int newPos = TextLayoutUtils.findLineNumber(textView, matchPosition);
        // Only a jump of two or more lines scrolls: the board's scroll view brings the line being
        // read up to the standard line, which lies level with the text's top padding.
        if (newPos - oldPos > 1) {
            // getLineTop gives the pixel top of the new line in the TextView's layout, used
            // directly as the scroll offset.
            scrollView.scrollTo(0, textView.getLayout().getLineTop(newPos));
        }
    }

    /**
     * Releases the recorder, the recognizer if it was initialised, the dialog reference and the
     * timer. scrollTimer is null afterwards, so no method that uses it may run after this.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (RecordManager.getInstance().getState() != RecordHelper.RecordState.FINISH) {
            RecordManager.getInstance().stop();
        }
        if (mInit) {
            VoiceRecognizer.destroy();
        }

        if (settingsDialog != null) {
            settingsDialog = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        scrollTimer = null;
    }

}
