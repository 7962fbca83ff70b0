/*
 * Shows a script full screen in a scroll view and hands almost all behavior to the presenter. The
 * presenter is built with this view and not kept directly; presenter() reads mPresenter, which
 * setPresenter fills. initView passes the views, the folder, a Handler on a work thread and this
 * activity as the speech callback. Clicks and lifecycle events are forwarded to the presenter.
 * Recognition callbacks arrive here: audio is read from the microphone field, and partial or
 * sentence results are posted to the main thread for the presenter.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.myview.CustomScrollView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.utils.VoiceRecognizer;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

import java.util.List;

/**
 * 提词板：全屏滚动显示台本，可播放暂停、调整设置、切换台本、语音跟随
 * 额外参数 folderBean：当前台本；folderBeanList：可切换的台本与文件夹
 */
public class TeleprompterBoardActivity extends BaseActivity implements TeleprompterContract.TeleprompterView, INativeNuiCallback {
    @BindView(id = R.id.rl_board)
    private RelativeLayout rootLayout;
    @BindView(id = R.id.scrollView)
    private CustomScrollView scrollView;
    @BindView(id = R.id.tv_content, click = true)
    private TextView contentText;
    @BindView(id = R.id.tv_line)
    private TextView lineText;
    @BindView(id = R.id.img_play, click = true)
    private ImageView playImage;
    @BindView(id = R.id.img_hpswset, click = true)
    private ImageView settingsImage;
    @BindView(id = R.id.img_hpswtowardsright, click = true)
    private ImageView towardsRightImage;
    @BindView(id = R.id.img_hpswtop, click = true)
    private ImageView topImage;
    @BindView(id = R.id.img_hpfsrightarrow, click = true)
    private ImageView rightArrowImage;

    private FolderBean folderBean;
    private List<FolderBean> folderBeanList;
    /**
     * 语音识别的开始与停止在这个线程上执行
     */
    private HandlerThread workThread;
    /**
     * Runs on workThread's looper and is handed to the presenter; it can be used until onDestroy
     * quits the thread.
     */
    private Handler workHandler;
    /**
     * Supplies audio to recognition through onNuiNeedAudioData and is released in onDestroy.
     */
    private final VoiceRecognizer.Microphone microphone = new VoiceRecognizer.Microphone();

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_teleprompterboard);
    }

    @Override
    public void initData() {
        super.initData();
        folderBean = (FolderBean) getIntent().getSerializableExtra("folderBean");
        folderBeanList = (List<FolderBean>) getIntent().getSerializableExtra("folderBeanList");
        workThread = new HandlerThread("teleprompterBoard");
        // The thread must be started before getLooper is called; on a thread that was never
        // started, getLooper returns null.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        new TeleprompterBoardPresenter(this);
    }

    @Override
    public void initView() {
        // setup reads the text from the view, so it is set first
        contentText.setText(folderBean.getContent());
        // This activity is passed both as the activity and as the INativeNuiCallback, so
        // recognition events come back to the callbacks below.
        presenter().setup(this, rootLayout, scrollView, playImage, contentText, lineText, folderBean, this,
                workHandler, settingsImage, towardsRightImage, topImage, rightArrowImage);
    }

    /**
     * Only a cast; if mPresenter is still null, the call made on the result throws a
     * NullPointerException.
     */
    private TeleprompterContract.TeleprompterPresenter presenter() {
        return (TeleprompterContract.TeleprompterPresenter) mPresenter;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.img_play:
                presenter().onStartClick(this);
                break;
            case R.id.tv_content:
                // Tapping the text toggles play and pause, while img_play goes through
                // onStartClick instead.
                presenter().togglePlay();
                break;
            case R.id.img_hpswtop:
                presenter().restart();
                break;
            case R.id.img_hpswtowardsright:
                presenter().toggleOrientation(this, scrollView, towardsRightImage);
                break;
            case R.id.img_hpswset:
                presenter().showSettings(this, folderBeanList);
                break;
            case R.id.img_hpfsrightarrow:
                // This button and the back key both leave through onExit.
                presenter().onExit(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(TeleprompterContract.TeleprompterPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showToast(String msg, int duration) {
        ToastUtils.showToast(msg, duration);
    }

    @Override
    public void onBackPressed() {
        presenter().onExit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter().onConfigurationChanged(this, newConfig, contentText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter().onStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter cleans up before super.onDestroy. The work thread is quit only after that,
        // and quitSafely still runs messages that are already due but drops delayed ones.
        presenter().onDestroy(this);
        super.onDestroy();
        workThread.quitSafely();
        // The microphone is released last, after the thread has been asked to quit.
        microphone.release();
    }

    /**
     * 识别结果在识别线程上到达，交给 presenter 在主线程标红并跟随
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, final AsrResult asrResult) {
        // Only partial results and sentence ends are forwarded; every other event is ignored.
        if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT || event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check covers the case where mPresenter is null by the time the posted
                    // task runs on the main thread.
                    if (mPresenter != null) presenter().onAsrResult(TeleprompterBoardActivity.this, asrResult.asrResult);
                }
            });
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Returns the count given by the microphone for the requested length.
        return microphone.read(buffer, len);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        // Audio state changes go to the microphone, which owns the audio source.
        microphone.onAudioStateChanged(state);
    }

    /**
     * Volume level changes are ignored.
     */
    @Override
    public void onNuiAudioRMSChanged(float val) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
    }

}
