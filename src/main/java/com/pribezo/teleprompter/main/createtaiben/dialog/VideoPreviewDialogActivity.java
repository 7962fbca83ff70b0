/*
 * Plays a video link inside an activity styled as a dialog. initView reads the "scale" and
 * "videoUrl" extras, sizes the player from the screen width and starts playback at once. Tapping
 * the backdrop or the close text finishes the activity with no transition, and leaving the screen
 * releases every Jzvd player.
 */
package com.pribezo.teleprompter.main.createtaiben.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.utils.myview.JzvdPreviewStd;

import cn.jzvd.Jzvd;

/**
 * 视频链接预览：以对话框样式播放解析出的视频。额外参数 videoUrl 为可播放地址，scale 为宽高比。
 */
public class VideoPreviewDialogActivity extends BaseActivity {
    @BindView(id = R.id.rl_dialog, click = true)
    private View dialogLayout;
    @BindView(id = R.id.jz_video)
    private JzvdPreviewStd videoPlayer;
    @BindView(id = R.id.tv_close, click = true)
    private TextView closeButton;

    @Override
    public void onRelease() {
        // The BindView fields are looked up in this layout, so it must keep the ids rl_dialog,
        // jz_video and tv_close.
        setContentView(R.layout.activity_videopreviewdialog);
    }

    @Override
    public void initView() {
        super.initView();
        float scale = getIntent().getFloatExtra("scale", 0);
        // 播放器占屏宽的八成，高度按视频的宽高比；读不到尺寸时按 16:9
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
        lp.width = width;
        // Example: a screen 1080 px wide gives width 864. A scale of 1.5 gives height 576. A
        // missing extra (0), NaN or infinity falls back to 16:9 and gives 486.
        lp.height = (int) (width / (scale > 0 && !Float.isInfinite(scale) ? scale : 16f / 9f));
        videoPlayer.setLayoutParams(lp);
        videoPlayer.setUp(getIntent().getStringExtra("videoUrl"), "");
        videoPlayer.startVideo();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.rl_dialog:
            case R.id.tv_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handles the key itself, for example to leave
        // full screen, so the activity closes only on a back press the player ignored.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
