/*
 * Edits the teleprompter display settings: text and background color from a swatch panel, text
 * size, scroll speed and background transparency from seek bars, two on/off switches, and a reset
 * to defaults. Each change updates the matching field, refreshes its widget and reports all seven
 * values at once through OnFlashSettingChangeListener. applyState lets the host push values in at
 * any time; before the views are bound it only stores them, and initView applies the stored values
 * once binding is done. The smart inscription and standard line switches are coupled: turning
 * inscription on turns the standard line off and locks the speed bar.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.utils.activity.base.BaseFragment;

/**
 * 闪烁设置界面
 */
@SuppressLint("ValidFragment") public class FlashSettingFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Taken from getActivity() in createView and used as the context for inflating the layout.
     */
    private BaseActivity activity;

    @BindView(click = true, id = R.id.tv_white) private TextView tvWhite;
    @BindView(click = true, id = R.id.tv_fFEB00Color) private TextView tvFFEB00Color;
    @BindView(click = true, id = R.id.tv_d8FFColor) private TextView tvD8FFColor;
    @BindView(click = true, id = R.id.tv_fF0000Color) private TextView tvFF0000Color;
    @BindView(click = true, id = R.id.tv_fF26Color) private TextView tvFF26Color;
    @BindView(click = true, id = R.id.tv_b607F3Color) private TextView tvB607F3Color;
    @BindView(click = true, id = R.id.tv_fF00CBColor) private TextView tvFF00CBColor;
    @BindView(click = true, id = R.id.tv_fF7C00Color) private TextView tvFF7C00Color;
    @BindView(click = true, id = R.id.tv_c0C0C0Color) private TextView tvC0C0C0Color;
    @BindView(click = true, id = R.id.tv_a000000Color) private TextView tvA000000Color;
    /**
     * Made visible when either color tab is picked, and hidden again by both switches and by the
     * reset.
     */
    @BindView(id = R.id.ll_textColor) private LinearLayout colorPanel;//字体颜色面板
    @BindView(click = true, id = R.id.tv_textColor1) private TextView textColorTab;//字体颜色
    @BindView(click = true, id = R.id.tv_backgroundColor1) private TextView backgroundColorTab;//背景颜色
    @BindView(click = true, id = R.id.rl_textColor) private RelativeLayout textColorLayout;//调节字体颜色面板
    @BindView(click = true, id = R.id.rl_backgroundColor) private RelativeLayout backgroundColorLayout;//调节背景颜色面板
    @BindView(id = R.id.tv_textColor) private TextView textColorPreview;//字体颜色展示
    @BindView(id = R.id.tv_backgroundColor) private TextView backgroundColorPreview;//背景颜色展示
    @BindView(id = R.id.shopName_progress) private SeekBar textSizeSeekBar;//字体大小拖动条
    @BindView(id = R.id.tv_shopName) private TextView textSizeText;//字体大小
    @BindView(id = R.id.speed_progress) private SeekBar speedSeekBar;//滚动速度拖动条
    @BindView(id = R.id.tv_speed) private TextView speedText;//滚动速度
    @BindView(id = R.id.transparent_progress) private SeekBar transparentSeekBar;//背景透明度拖动条
    @BindView(id = R.id.tv_transparent) private TextView transparentText;//背景透明度
    @BindView(click = true, id = R.id.img_aIInscription) private ImageView inscriptionSwitch;//是否智能题字
    @BindView(click = true, id = R.id.img_standardLine) private ImageView standardLineSwitch;//是否显示标准线
    @BindView(click = true, id = R.id.ll_restoreDefault) private LinearLayout restoreDefaultLayout;//恢复默认设置

    /**
     * Holds a resolved color value from getColor, while backgroundColor holds a color resource id.
     * The previews use setBackgroundColor and setBackgroundResource to match, and the listener
     * receives both in these forms. Stays 0 until applyState or a reset sets it.
     */
    private int textColor;//字体颜色
    private int backgroundColor = R.color.a000000Color;//字体背景颜色
    private int textSize = 26;//字体大小
    private int speed = 36;//输出速度
    private int transparent = 75;//背景透明度
    private boolean inscriptionOn = false;//智能题字是否开启
    private boolean standardLineOn = true;//显示标准线是否开启
    /**
     * Decides whether setColor writes a swatch into textColor or into backgroundColor; the two tab
     * cases in widgetClick flip it.
     */
    private boolean editingTextColor = true;//当前正在编辑字体颜色 不在编辑则为背景颜色
    private OnFlashSettingChangeListener listener;

    /**
     * Every change is reported through this listener, so it must not be null here unless
     * setListener supplies one before the view is built.
     */
    @SuppressLint("ValidFragment")
    public FlashSettingFragment(OnFlashSettingChangeListener onFlashSettingChangeListener) {
        listener = onFlashSettingChangeListener;
    }

    @Override protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                               Bundle bundle) {
        activity = (BaseActivity) getActivity();
        return View.inflate(activity, R.layout.fragment_flashsetting, null);
    }

    @Override protected void initData() {
        super.initData();
    }

    @Override protected void initView(View view) {
        super.initView(view);
        //各拖动条的拖动监听
        textSizeSeekBar.setOnSeekBarChangeListener(this);
        // All three bar listeners are attached before applyState below. The setProgress calls
        // inside applyState can therefore run onProgressChanged and report values back to the
        // listener.
        speedSeekBar.setOnSeekBarChangeListener(this);
        transparentSeekBar.setOnSeekBarChangeListener(this);
        // Starts with the text color tab highlighted, matching editingTextColor's initial value of
        // true.
        textColorLayout.setBackgroundResource(R.color.fF2E28ECColor);
        backgroundColorLayout.setBackgroundResource(0);
        applyState(textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
    }

    @Override protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_white:
                // Each swatch passes a color resource id. setColor decides, according to the
                // active tab, whether to resolve it to a color value or keep the id.
                setColor(R.color.white);
                break;
            case R.id.tv_fFEB00Color:
                setColor(R.color.fFEB00Color);
                break;
            case R.id.tv_d8FFColor:
                setColor(R.color.d8FFColor);
                break;
            case R.id.tv_fF0000Color:
                setColor(R.color.fF0000Color);
                break;
            case R.id.tv_fF26Color:
                setColor(R.color.fF26Color);
                break;
            case R.id.tv_b607F3Color:
                setColor(R.color.b607F3Color);
                break;
            case R.id.tv_fF00CBColor:
                setColor(R.color.fF00CBColor);
                break;
            case R.id.tv_fF7C00Color:
                setColor(R.color.fF7C00Color);
                break;
            case R.id.tv_c0C0C0Color:
                setColor(R.color.c0C0C0Color);
                break;
            case R.id.tv_a000000Color:
                setColor(R.color.a000000Color);
                break;
            case R.id.tv_textColor1:
            case R.id.rl_textColor://调节字体颜色面板
                // The chosen tab gets the highlight background, and the other tab's background is
                // cleared with resource 0.
                textColorLayout.setBackgroundResource(R.color.fF2E28ECColor);
                backgroundColorLayout.setBackgroundResource(0);
                editingTextColor = true;
                colorPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_backgroundColor1:
            case R.id.rl_backgroundColor://调节背景颜色面板
                textColorLayout.setBackgroundResource(0);
                backgroundColorLayout.setBackgroundResource(R.color.fF2E28ECColor);
                editingTextColor = false;
                colorPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.img_aIInscription:
                colorPanel.setVisibility(View.GONE);
                // Turning inscription on also forces the standard line off and locks the speed
                // bar. Turning it off forces the standard line back on and unlocks the bar. This
                // is the same locking that setSpeedBarLocked performs.
                if (!inscriptionOn){
                    inscriptionSwitch.setImageResource(R.mipmap.img_hpfsturnon);
                    inscriptionOn = true;
                    standardLineOn = false;
                    standardLineSwitch.setImageResource(R.mipmap.img_hpfsturnoff);
                    // All four properties are changed together, so the bar neither takes touches
                    // nor looks active while inscription is on.
                    speedSeekBar.setClickable(false);
                    speedSeekBar.setEnabled(false);
                    speedSeekBar.setSelected(false);
                    speedSeekBar.setFocusable(false);
                    listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
                }else{
                    inscriptionOn = false;
                    inscriptionSwitch.setImageResource(R.mipmap.img_hpfsturnoff);
                    standardLineOn = true;
                    standardLineSwitch.setImageResource(R.mipmap.img_hpfsturnon);
                    speedSeekBar.setClickable(true);
                    speedSeekBar.setEnabled(true);
                    speedSeekBar.setSelected(true);
                    speedSeekBar.setFocusable(true);
                    listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
                }
                break;
            case R.id.img_standardLine:
                colorPanel.setVisibility(View.GONE);
                // Flips only the standard line; the inscription state is left as it is.
                if (!standardLineOn){
                    standardLineSwitch.setImageResource(R.mipmap.img_hpfsturnon);
                    standardLineOn = true;
                    listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
                }else{
                    standardLineOn = false;
                    standardLineSwitch.setImageResource(R.mipmap.img_hpfsturnoff);
                    listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
                }
                break;
            case R.id.ll_restoreDefault:
                colorPanel.setVisibility(View.GONE);
                // resetToDefaults moves the seek bars, which can already report partly reset
                // states through onProgressChanged. This call then reports the final complete
                // state once more.
                resetToDefaults();
                listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
                break;
        }
    }//各控件的点击监听

    /**
     * Restores the same defaults as the field initializers, with white added for the text color:
     * size 26, speed 36, transparency 75%, inscription off and standard line on.
     */
    private void resetToDefaults() {
        textColor = getContext().getResources().getColor(R.color.white);
        textColorPreview.setBackgroundColor(textColor);
        backgroundColor = R.color.a000000Color;
        backgroundColorPreview.setBackgroundResource(backgroundColor);
        textSize = 26;
        // Each setProgress can fire onProgressChanged while later fields still hold old values,
        // e.g. size 26 may be reported together with the previous speed.
        textSizeSeekBar.setProgress(textSize);
        textSizeText.setText(String.valueOf(textSize));
        speed = 36;
        speedSeekBar.setProgress(speed);
        speedText.setText(String.valueOf(speed));
        transparent = 75;
        transparentSeekBar.setProgress(transparent);
        transparentText.setText(String.valueOf(transparent) + "%");
        inscriptionOn = false;
        inscriptionSwitch.setImageResource(R.mipmap.img_hpfsturnoff);
        setSpeedBarLocked(false);
        standardLineOn = true;
        standardLineSwitch.setImageResource(R.mipmap.img_hpfsturnon);
    }

    /** Locks the speed bar while smart inscription is on, and unlocks it when it is off. */
    private void setSpeedBarLocked(boolean locked) {
        speedSeekBar.setClickable(!locked);
        speedSeekBar.setEnabled(!locked);
        speedSeekBar.setSelected(!locked);
        speedSeekBar.setFocusable(!locked);
    }

    /**
     * Stores all seven values first and only then updates the widgets, so any onProgressChanged
     * fired by setProgress reports the new values. The host dialog calls this each time the
     * settings tab is selected, possibly before the views exist.
     */
    public void applyState(int textColor, int backgroundColor, int textSize, int speed, int transparent, boolean inscriptionOn, boolean standardLineOn) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
        this.speed = speed;
        this.transparent = transparent;
        this.inscriptionOn = inscriptionOn;
        this.standardLineOn = standardLineOn;

        if (textColorPreview == null) // 控件尚未绑定时只保存状态
            return;
        textColorPreview.setBackgroundColor(textColor);
        backgroundColorPreview.setBackgroundResource(backgroundColor);
        textSizeSeekBar.setProgress(textSize);
        textSizeText.setText(String.valueOf(textSize));
        speedSeekBar.setProgress(speed);
        speedText.setText(String.valueOf(speed));
        transparentSeekBar.setProgress(transparent);
        transparentText.setText(String.valueOf(transparent) + "%");
        if (inscriptionOn) {
            inscriptionSwitch.setImageResource(R.mipmap.img_hpfsturnon);
        }else{
            inscriptionSwitch.setImageResource(R.mipmap.img_hpfsturnoff);
        }
        // Locks the speed bar whenever the incoming inscription flag is on, the same result a
        // switch click gives.
        setSpeedBarLocked(inscriptionOn);
        if (standardLineOn) {
            standardLineSwitch.setImageResource(R.mipmap.img_hpfsturnon);
        }else{
            standardLineSwitch.setImageResource(R.mipmap.img_hpfsturnoff);
        }
    }

    /**
     * 设置颜色
     */
    private void setColor(int color) {
        // With the background tab active, the resource id passed in is stored as it is; with the
        // text tab active it is resolved to a color value first.
        if (editingTextColor) {
            //当前正在编辑字体颜色
            textColor = getContext().getResources().getColor(color);
            textColorPreview.setBackgroundColor(textColor);
            listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
        } else {
            //当前正在编辑背景颜色
            backgroundColor = color;
            backgroundColorPreview.setBackgroundResource(backgroundColor);
            listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
        }
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Branches on the bar's id because this one listener serves all three bars.
        if (seekBar.getId() == R.id.shopName_progress) {
            // Text size and speed have a floor of 10. Dragging to 4 moves the bar back to 10, and
            // that setProgress can re-enter this method with 10, so the listener may be told
            // twice, both times with 10.
            if (progress < 10){
                textSizeSeekBar.setProgress(10);
                progress = 10;
            }
            textSize = progress;
            textSizeText.setText(String.valueOf(textSize));
            listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
            return;
        }
        if (seekBar.getId() == R.id.speed_progress) {
            if (progress < 10){
                speedSeekBar.setProgress(10);
                progress = 10;
            }
            speed = progress;
            speedText.setText(String.valueOf(speed));
            listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
            return;
        }
        // Transparency has no floor: 0 is kept and shown as "0%".
        if (seekBar.getId() == R.id.transparent_progress) {
            transparent = progress;
            transparentText.setText(String.valueOf(transparent) + "%");
            listener.onSettingsChanged(this, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
        }
    }

    public void setListener(OnFlashSettingChangeListener listener) {
        this.listener = listener;
    }//设置回调监听器

    /**
     * Nothing happens at touch start or end; values are reported on each progress change instead.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Receives every setting on each change: textColor as a color value and backgroundColor as a
     * color resource id.
     */
    public interface OnFlashSettingChangeListener{
        void onSettingsChanged(FlashSettingFragment fragment, int textColor, int backgroundColor, int fontSize,
                               int speed, int transparent, boolean isAIInscribing, boolean isStandardLineShowed);
    }
}
