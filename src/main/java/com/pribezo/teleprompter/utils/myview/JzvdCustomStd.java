/*
 * A JzvdStd subclass that supplies its own layout, rounds the corners of the video surface and
 * changes which views show in each numeric player state. cP rebuilds the JZTextureView inside kg,
 * clipped to a 14 dp rounded outline. dA picks kb's image and kg's background by state, dD posts a
 * hide of the controls, and dB schedules a JzvdStd.a task 3 seconds ahead.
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
    public void cP() {
        Log.d("JZVD", "addTextureView [" + this.hashCode() + "] ");
        // Removing the previous kj first means kg holds a single texture view each time cP runs.
        if (kj != null) kg.removeView(kj);
        kj = new JZTextureView(getContext().getApplicationContext());
        kj.setSurfaceTextureListener(jW);
        // The outline provider together with setClipToOutline gives the rounded corners. Both
        // calls need API 21, and the NewApi suppression only silences the lint warning for them.
        kj.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dip2px(14.0F)));//设置圆角
        kj.setClipToOutline(true);//设置圆角
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        kg.addView(kj, layoutParams);
    }

    @Override
    public void cJ() {
        super.cJ();
        dw();
        kd.setVisibility(GONE);
        dk();
    }

    @Override
    public void a(int percent, int position, int duration, int currentPositionWhenPlaying, int duration1, int widthRatio, int heightRatio) {
        super.a(percent, position, duration, currentPositionWhenPlaying, duration1, widthRatio, heightRatio);
        kh.setVisibility(INVISIBLE);
    }

    @Override
    public void dD() {
        // States 0, 7 and 8 are left as they are. Any other state posts hideControls, so the
        // visibility changes run on the UI thread after the current message.
        if (state != 0 && state != 8 && state != 7) {
            post(() -> hideControls());
        }
    }

    /**
     * 功能：隐藏控制视图
     */
    private void hideControls() {
        ki.setVisibility(View.INVISIBLE);
        kh.setVisibility(View.INVISIBLE);
        kb.setVisibility(View.INVISIBLE);
        // kK is made visible only when screen is not 2.
        if (screen != 2) {
            kK.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cW() {
        super.cW();
        aU((int) getResources().getDimension(R.dimen.dimen55));
        kd.setVisibility(GONE);
    }

    @Override
    public void cX() {
        super.cX();
    }

    @Override
    public void dB() {
        // dC runs first. Then a new Timer runs a fresh JzvdStd.a task once, 3000 ms after each dB
        // call.
        dC();

        kI = new Timer();
        kY = new JzvdStd.a();
        kI.schedule(kY, 3000);

    }

    @Override
    public void dA() {
        // In state 5, kb shows the pause image. In 7, kb shows the replay image and kS appears. In
        // 8, kb is hidden. Only the fallback branch sets the jz_custombg background on kg; the
        // other branches clear it with 0.
        if (state == 5) {
            kb.setVisibility(VISIBLE);
            kb.setImageResource(R.mipmap.jz_click_pause_selector);
            kS.setVisibility(GONE);
            kg.setBackgroundResource(0);
        } else if (state == 8) {
            kb.setVisibility(INVISIBLE);
            kS.setVisibility(GONE);
            kg.setBackgroundResource(0);
        } else if (state == 7) {
            kb.setVisibility(VISIBLE);
            kb.setImageResource(R.drawable.jz_click_replay_selector);
            kS.setVisibility(VISIBLE);
            kg.setBackgroundResource(0);
        } else {
            kb.setImageResource(R.mipmap.jz_click_play_selector);
            kS.setVisibility(GONE);
            kg.setBackgroundResource(R.drawable.jz_custombg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_customstd;
    }
}
