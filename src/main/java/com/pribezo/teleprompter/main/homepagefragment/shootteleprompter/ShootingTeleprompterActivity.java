/*
 * Shows a camera preview with a prompter dialog over it and records video through TXUGCRecord.
 * Tapping the start button shows a countdown. When the countdown finishes, recording starts, the
 * record bar appears and the prompter restarts from the top. The record bar reports changes
 * through onStatusChanged, which keeps the prompter in step and saves each status through
 * setStatus. onRecordProgress refreshes the elapsed time on the bar, and onDestroy closes the
 * dialogs and detaches from the recorder.
 */
package com.pribezo.teleprompter.main.homepagefragment.shootteleprompter;

import android.view.View;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog.RecordingDialog;
import com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog.ShootContract;
import com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog.ShootTeleprompterDialog;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.CountDownDialog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.util.List;
import java.util.Locale;

/**
 * 拍摄提词：相机画面上浮着提词窗口，倒计时后开始录制，录制条可暂停、继续、重拍和完成
 * 额外参数 folderBean：当前台本；folderBeanList：可切换的台本与文件夹
 * 录制状态写入 recordingStatus：0=未开始,1=录制中,2=暂停,3=完成
 */
public class ShootingTeleprompterActivity extends BaseActivity implements CountDownDialog.OnCountDownFinishListener,
        RecordingDialog.StatusListener, ShootTeleprompterDialog.ActionListener, TXRecordCommon.ITXVideoRecordListener {
    @BindView(id = R.id.video_view)
    private TXCloudVideoView videoView;
    @BindView(id = R.id.tv_startRecording, click = true)
    private TextView startRecordingButton;

    private FolderBean folderBean;
    private List<FolderBean> folderBeanList;
    private TXUGCRecord recorder;
    private ShootTeleprompterDialog teleprompterDialog;
    private CountDownDialog countDownDialog;
    private RecordingDialog recordingDialog;
    /**
     * Holds the last value written to recordingStatus, starting at 0.
     */
    private int status = 0;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_shootingteleprompter);
    }

    @Override
    public void initData() {
        super.initData();
        folderBean = (FolderBean) getIntent().getSerializableExtra("folderBean");
        folderBeanList = (List<FolderBean>) getIntent().getSerializableExtra("folderBeanList");
        // The recorder comes from getInstance, so the listener set here is cleared again in
        // onDestroy.
        recorder = TXUGCRecord.getInstance(getApplicationContext());
        recorder.setVideoRecordListener(this);
        // The stored status is set to 0 on every entry, so this session starts from the
        // not-started state.
        PreferenceHelper.write(this, StorageConfig.FILENAME, "recordingStatus", 0);
    }

    @Override
    public void initView() {
        // Only the preview starts here, with a default simple config; recording waits for the
        // countdown.
        recorder.startCameraSimplePreview(new TXRecordCommon.TXUGCSimpleConfig(), videoView);
        teleprompterDialog = new ShootTeleprompterDialog(this, folderBean, folderBeanList);
        // The callback reaches the presenter when the dialog is created, so it is set before show
        teleprompterDialog.setCallback(this);
        teleprompterDialog.show();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.tv_startRecording) {
            // The countdown dialog is created once and reused; the isShowing check keeps repeated
            // taps from showing it twice.
            if (countDownDialog == null) {
                countDownDialog = new CountDownDialog(this);
                countDownDialog.setListener(this);
            }
            if (!countDownDialog.isShowing()) {
                countDownDialog.show();
            }
        }
    }

    @Override
    public void onCountDownFinish(CountDownDialog dialog) {
        // If the recorder does not return START_RECORD_OK, nothing changes: the start button stays
        // visible and the status is not updated.
        if (recorder.startRecord() != TXRecordCommon.START_RECORD_OK) {
            return;
        }
        startRecordingButton.setVisibility(View.GONE);
        // The record bar is also created once and reused across retakes.
        if (recordingDialog == null) {
            recordingDialog = new RecordingDialog(this);
            recordingDialog.setStatusListener(this);
        }
        recordingDialog.show();
        setStatus(1);
        // setStatus runs first, so the bar is drawn with status 1 and the time 00:00.
        recordingDialog.restoreStateWithTime(status, recorder, formatTime(0));
        // the prompter starts from the top together with the recording
        teleprompterDialog.scrollToTop();
        teleprompterDialog.startPlayback();
    }

    @Override
    public void onStatusChanged(RecordingDialog dialog, int status) {
        setStatus(status);
        // The status is stored before the prompter reacts. For 0 and 3 the start button is shown
        // again so that a new countdown can begin; the record bar itself is not dismissed here.
        if (status == 1) {
            // resumes a prompter that the recording pause stopped
            teleprompterDialog.onStart();
        } else if (status == 2) {
            teleprompterDialog.pauseScroll();
        } else if (status == 0) {
            teleprompterDialog.scrollToTop();
            startRecordingButton.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            teleprompterDialog.stopScroll();
            startRecordingButton.setVisibility(View.VISIBLE);
            ToastUtils.toast(getString(R.string.recordingComplete));
        }
    }

    private void setStatus(int status) {
        this.status = status;
        PreferenceHelper.write(this, StorageConfig.FILENAME, "recordingStatus", status);
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // Progress that arrives while the bar is missing or hidden is dropped.
        if (recordingDialog != null && recordingDialog.isShowing()) {
            recordingDialog.restoreStateWithTime(status, recorder, formatTime(milliSecond));
        }
    }

    private String formatTime(long milliSecond) {
        // Whole seconds are split into minutes and seconds. For example, 125000 ms gives 125 s,
        // which is shown as 02:05. Minutes do not wrap, so 3600000 ms gives 60:00.
        long seconds = milliSecond / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A new script is shown from the top; the recording goes on.
     */
    @Override
    public void onAction(ShootTeleprompterDialog dialog, int i) {
    }

    /**
     * The back key is handed to the presenter held by teleprompterDialog; super.onBackPressed is
     * not called, so the activity does not close here by itself.
     */
    @Override
    public void onBackPressed() {
        // asks first; a second press within 2 s stops the recording and leaves
        ((ShootContract.Presenter) teleprompterDialog.mPresenter).canDismiss(this);
    }

    @Override
    protected void onDestroy() {
        if (countDownDialog != null) countDownDialog.cancel();
        if (recordingDialog != null && recordingDialog.isShowing()) recordingDialog.dismiss();
        teleprompterDialog.cancel();
        // The listener is cleared before the preview stops, because the recorder instance comes
        // from getInstance and can be used again elsewhere.
        recorder.setVideoRecordListener(null);
        recorder.stopCameraPreview();
        super.onDestroy();
    }
}
