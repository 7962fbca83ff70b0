/*
 * A JzvdStd subclass that supplies its own layout, rounds the corners of the video surface and
 * changes which views show in each player state. addTextureView rebuilds the JZTextureView inside textureViewContainer,
 * clipped to a 14 dp rounded outline. updateStartImage picks startButton's image and textureViewContainer's background by state, dissmissControlView posts a
 * hide of the controls, and startDismissControlViewTimer schedules a DismissControlViewTimerTask task 3 seconds ahead.
 */
package com.pribezo.teleprompter.utils.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jzvd.JZTextureView;
import cn.jzvd.JzvdStd;

import com.kymjs.common.DensityUtils;
import com.pribezo.teleprompter.R;

import java.util.Timer;

/**
 * 功能：自定义 JzvdStd 播放器 UI
 */

public class JzvdCustomStd extends JzvdStd {

    public JzvdCustomStd(Context context) {
        super(context);
    }

    public JzvdCustomStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    public void addTextureView() {
        Log.d("JZVD", "addTextureView [" + this.hashCode() + "] ");
        // Removing the previous textureView first means textureViewContainer holds a single texture view each time addTextureView runs.
        if (textureView != null) textureViewContainer.removeView(textureView);
        textureView = new JZTextureView(getContext().getApplicationContext());
        textureView.setSurfaceTextureListener(mediaInterface);
        // The outline provider together with setClipToOutline gives the rounded corners. Both
        // calls need API 21, and the NewApi suppression only silences the lint warning for them.
        textureView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dip2px(14.0F)));//设置圆角
        textureView.setClipToOutline(true);//设置圆角
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewContainer.addView(textureView, layoutParams);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        changeUiToPauseShow();
        fullscreenButton.setVisibility(GONE);
        clickSurfaceContainer();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        topContainer.setVisibility(INVISIBLE);
    }

    @Override
    public void dissmissControlView() {
        // STATE_NORMAL, STATE_AUTO_COMPLETE and STATE_ERROR are left as they are. Any other state posts hideControls, so the
        // visibility changes run on the UI thread after the current message.
        if (state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
            post(() -> hideControls());
        }
    }

    /**
     * 功能：隐藏控制视图
     */
    private void hideControls() {
        bottomContainer.setVisibility(View.INVISIBLE);
        topContainer.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        // bottomProgressBar is made visible only when screen is not SCREEN_TINY.
        if (screen != SCREEN_TINY) {
            bottomProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        changeStartButtonSize((int) getResources().getDimension(R.dimen.dimen55));
        fullscreenButton.setVisibility(GONE);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
    }

    @Override
    public void startDismissControlViewTimer() {
        // cancelDismissControlViewTimer runs first. Then a new Timer runs a fresh DismissControlViewTimerTask task once, 3000 ms after each startDismissControlViewTimer
        // call.
        cancelDismissControlViewTimer();

        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 3000);

    }

    @Override
    public void updateStartImage() {
        // In STATE_PLAYING, startButton shows the pause image. In STATE_AUTO_COMPLETE, startButton shows the replay image and replayTextView appears. In
        // STATE_ERROR, startButton is hidden. Only the fallback branch sets the jz_custombg background on textureViewContainer; the
        // other branches clear it with 0.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.jz_click_pause_selector);
            replayTextView.setVisibility(GONE);
            textureViewContainer.setBackgroundResource(0);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
            textureViewContainer.setBackgroundResource(0);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(VISIBLE);
            textureViewContainer.setBackgroundResource(0);
        } else {
            startButton.setImageResource(R.mipmap.jz_click_play_selector);
            replayTextView.setVisibility(GONE);
            textureViewContainer.setBackgroundResource(R.drawable.jz_custombg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_customstd;
    }
}
