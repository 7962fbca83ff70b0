/*
 * A JzvdStd subclass with an extra play ImageView that calls clickStart when tapped and mirrors startButton's play
 * and pause icon, plus its own gotoFullscreen. gotoFullscreen moves this view out of its parent into the activity's decor
 * view at full size. init binds playImage, onClick routes taps to clickStart, updateStartImage keeps playImage in step
 * with each state, and setScreenNormal and setScreenFullscreen swap fullscreenButton between the enlarge and shrink images. The rounded
 * texture view, the posted control hiding and the 3-second timer work as in the custom player.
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
import android.widget.ImageView;

import cn.jzvd.JZTextureView;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.kymjs.common.DensityUtils;
import com.pribezo.teleprompter.R;

import java.util.Timer;

/**
 * 功能：自定义 JzvdStd 播放器 UI
 */

public class JzvdPreviewStd extends JzvdStd {
    /**
     * After init this is never null: when the layout has no R.id.play, a new ImageView is created
     * for it.
     */
    public ImageView playImage;

    private boolean previewFlag = false;

    public JzvdPreviewStd(Context context) {
        super(context);
    }

    public JzvdPreviewStd(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @SuppressLint("NewApi")
    @Override
    public void addTextureView() {
        Log.d("JZVD", "addTextureView [" + this.hashCode() + "] ");
        // Removing the old textureView before adding the new one keeps a single texture view in textureViewContainer.
        if (textureView != null) textureViewContainer.removeView(textureView);
        textureView = new JZTextureView(getContext().getApplicationContext());
        textureView.setSurfaceTextureListener(mediaInterface);
        textureView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dip2px(14.0F)));//设置圆角
        textureView.setClipToOutline(true);//设置圆角
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewContainer.addView(textureView, layoutParams);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        playImage = (ImageView) findViewById(R.id.play);
        // The created ImageView is never added to the view hierarchy, so it receives no taps.
        // Later setImageResource calls still have a target.
        if (playImage == null) {
            playImage = new ImageView(context);
        }

        // The listener is this view, so taps on playImage reach onClick below.
        playImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every view. The play id then also calls clickStart.
        super.onClick(v);
        if (v.getId() == R.id.play) {
            clickStart();
        }
    }

    @Override
    public void gotoFullscreen() {
        // gotoFullscreenTime records the time, in ms, at which gotoFullscreen ran.
        gotoFullscreenTime = System.currentTimeMillis();
        ViewGroup vg = (ViewGroup) getParent();
        jzvdContext = vg.getContext();
        blockLayoutParams = getLayoutParams();

        // The index, layout params and current size are read before removeView, because once
        // removed the view has no index in vg. vg is also added to CONTAINER_LIST.
        blockIndex = vg.indexOfChild(this);
        blockWidth = getWidth();
        blockHeight = getHeight();
        vg.removeView(this);
        cloneAJzvd(vg);
        CONTAINER_LIST.add(vg);

        ((ViewGroup) JZUtils.scanForActivity(jzvdContext).getWindow().getDecorView()).addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));

        // After the view is added to the decor view with MATCH_PARENT on both axes, setScreenFullscreen runs, which
        // here also sets fullscreenButton to the shrink image. The two JZUtils calls on jzvdContext follow.
        setScreenFullscreen();
        JZUtils.hideStatusBar(jzvdContext);
        JZUtils.hideSystemUI(jzvdContext);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        changeUiToPauseShow();
        clickSurfaceContainer();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        topContainer.setVisibility(INVISIBLE);
    }

    @Override
    public void dissmissControlView() {
        // Same rule as the custom player: any state other than STATE_NORMAL, STATE_AUTO_COMPLETE or STATE_ERROR posts hideControls to the
        // UI thread.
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
        if (screen != SCREEN_TINY) {
            bottomProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        changeStartButtonSize((int) getResources().getDimension(R.dimen.dimen55));
        // setScreenNormal sets fullscreenButton to the enlarge image and setScreenFullscreen sets the shrink image, so the icon follows
        // whichever of the two ran last.
        fullscreenButton.setImageResource(R.mipmap.jz_enlarge1);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        fullscreenButton.setImageResource(R.drawable.jz_shrink);
    }

    @Override
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();

        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 3000);

    }

    @Override
    public void updateStartImage() {
        // Same state branches as the custom player. playImage shows the pause image only in
        // STATE_PLAYING and img_play in STATE_AUTO_COMPLETE and the fallback; STATE_ERROR leaves playImage unchanged.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.jz_click_pause_selector);
            playImage.setImageResource(R.mipmap.jz_click_pause_selector);
            replayTextView.setVisibility(GONE);
            textureViewContainer.setBackgroundResource(0);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
            textureViewContainer.setBackgroundResource(0);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            playImage.setImageResource(R.mipmap.img_play);
            replayTextView.setVisibility(VISIBLE);
            textureViewContainer.setBackgroundResource(0);
        } else {
            startButton.setImageResource(R.mipmap.jz_click_play_selector);
            playImage.setImageResource(R.mipmap.img_play);
            replayTextView.setVisibility(GONE);
            textureViewContainer.setBackgroundResource(R.drawable.jz_custombg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_previewstd;
    }
}
