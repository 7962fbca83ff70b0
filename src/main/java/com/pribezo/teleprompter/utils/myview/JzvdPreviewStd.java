/*
 * A JzvdStd subclass with an extra play ImageView that calls cA when tapped and mirrors kb's play
 * and pause icon, plus its own cU. cU moves this view out of its parent into the activity's decor
 * view at full size. init binds playImage, onClick routes taps to cA, dA keeps playImage in step
 * with each state, and cW and cX swap kd between the enlarge and shrink images. The rounded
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
    public void cP() {
        Log.d("JZVD", "addTextureView [" + this.hashCode() + "] ");
        // Removing the old kj before adding the new one keeps a single texture view in kg.
        if (kj != null) kg.removeView(kj);
        kj = new JZTextureView(getContext().getApplicationContext());
        kj.setSurfaceTextureListener(jW);
        kj.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dip2px(14.0F)));//设置圆角
        kj.setClipToOutline(true);//设置圆角
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        kg.addView(kj, layoutParams);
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
        // The base handling runs first for every view. The play id then also calls cA.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.play) {
            cA();
        }
    }

    @Override
    public void cU() {
        // km records the time, in ms, at which cU ran.
        km = System.currentTimeMillis();
        ViewGroup vg = (ViewGroup) getParent();
        kz = vg.getContext();
        kB = getLayoutParams();

        // The index, layout params and current size are read before removeView, because once
        // removed the view has no index in vg. vg is also added to jH.
        kC = vg.indexOfChild(this);
        kD = getWidth();
        kE = getHeight();
        vg.removeView(this);
        b(vg);
        jH.add(vg);

        ((ViewGroup) cn.jzvd.d.w(kz).getWindow().getDecorView()).addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));

        // After the view is added to the decor view with MATCH_PARENT on both axes, cX runs, which
        // here also sets kd to the shrink image. The two cn.jzvd.d calls on kz follow.
        cX();
        cn.jzvd.d.z(kz);
        cn.jzvd.d.A(kz);
    }

    @Override
    public void cJ() {
        super.cJ();
        dw();
        dk();
    }

    @Override
    public void a(int percent, int position, int duration, int currentPositionWhenPlaying, int duration1, int widthRatio, int heightRatio) {
        super.a(percent, position, duration, currentPositionWhenPlaying, duration1, widthRatio, heightRatio);
        kh.setVisibility(INVISIBLE);
    }

    @Override
    public void dD() {
        // Same rule as the custom player: any state other than 0, 7 or 8 posts hideControls to the
        // UI thread.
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
        if (screen != 2) {
            kK.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cW() {
        super.cW();
        aU((int) getResources().getDimension(R.dimen.dimen55));
        // cW sets kd to the enlarge image and cX sets the shrink image, so the icon follows
        // whichever of the two ran last.
        kd.setImageResource(R.mipmap.jz_enlarge1);
    }

    @Override
    public void cX() {
        super.cX();
        kd.setImageResource(R.drawable.jz_shrink);
    }

    @Override
    public void dB() {
        dC();

        kI = new Timer();
        kY = new JzvdStd.a();
        kI.schedule(kY, 3000);

    }

    @Override
    public void dA() {
        // Same state branches as the custom player. playImage shows the pause image only in state
        // 5 and img_play in state 7 and the fallback; state 8 leaves playImage unchanged.
        if (state == 5) {
            kb.setVisibility(VISIBLE);
            kb.setImageResource(R.mipmap.jz_click_pause_selector);
            playImage.setImageResource(R.mipmap.jz_click_pause_selector);
            kS.setVisibility(GONE);
            kg.setBackgroundResource(0);
        } else if (state == 8) {
            kb.setVisibility(INVISIBLE);
            kS.setVisibility(GONE);
            kg.setBackgroundResource(0);
        } else if (state == 7) {
            kb.setVisibility(VISIBLE);
            kb.setImageResource(R.drawable.jz_click_replay_selector);
            playImage.setImageResource(R.mipmap.img_play);
            kS.setVisibility(VISIBLE);
            kg.setBackgroundResource(0);
        } else {
            kb.setImageResource(R.mipmap.jz_click_play_selector);
            playImage.setImageResource(R.mipmap.img_play);
            kS.setVisibility(GONE);
            kg.setBackgroundResource(R.drawable.jz_custombg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_previewstd;
    }
}
