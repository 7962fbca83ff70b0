/*
 * Drives a recorder through start, pause, resume, redo and finish from a bottom panel, tracking
 * the step in status and reporting each button's change through StatusListener. The recorder and
 * listener come from outside: restoreState or restoreStateWithTime supplies the recorder, and
 * setStatusListener supplies the listener. The buttons dereference both, so both must be set
 * before the panel is clicked. The restore methods touch views found in initView, so they also
 * need onCreate to have run. Redo and finish stop the recorder and close the dialog, while the
 * time button toggles between recording and paused.
 */
package com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cklibrary.common.BaseDialog;
import com.tencent.ugc.TXUGCRecord;
import com.pribezo.teleprompter.R;

/**
 * <br> ClassName:   RecordingDialog
 * <br> Description: 录制中对话框
 */
public class RecordingDialog extends BaseDialog
        implements ShootContract.View {

    /**
     * 录制按钮
     */
    private LinearLayout timeLayout;

    /**
     * 重新录制按钮
     */
    private LinearLayout remakeLayout;

    /**
     * 录制进度指示条
     */
    private ImageView recordingIcon;

    /**
     * 完成按钮
     */
    private LinearLayout determineLayout;

    private TXUGCRecord recorder;

    private StatusListener listener;

    /**
     * 时间
     */
    private TextView timeText;

    /**
     * 录制状态
     */
    private int status = 0;//0=未开始,1=录制中,2=暂停,3=完成

    public RecordingDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recordingbounced);
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full-width panel pinned to the bottom; NOT_TOUCH_MODAL lets touches above it reach the
        // windows behind.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mPresenter = new ShootTeleprompterPresenter(this);
        RelativeLayout rlDialog = findViewById(R.id.rl_dialog);
        rlDialog.setOnClickListener(this);
        remakeLayout = findViewById(R.id.ll_remake);
        remakeLayout.setOnClickListener(this);
        timeLayout = findViewById(R.id.ll_time);
        timeLayout.setOnClickListener(this);
        recordingIcon = findViewById(R.id.img_recordingbar);
        timeText = findViewById(R.id.tv_time);
        determineLayout = findViewById(R.id.ll_determine);
        determineLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_remake: //重新录制
                // Redo resets to not started and throws away every recorded part before telling
                // the listener.
                status = 0;
                recorder.stopBGM();
                recorder.stopRecord();
                recorder.getPartsManager().deleteAllParts();
                listener.onStatusChanged(this, status);
                dismiss();
                break;
            case R.id.ll_time: //录制-暂停
                // Only recording and paused toggle; with status 0 or 3 the button does nothing.
                if (status == 1) {
                    status = 2;
                    // Pausing reveals redo and finish, which are hidden again while recording.
                    remakeLayout.setVisibility(View.VISIBLE);
                    determineLayout.setVisibility(View.VISIBLE);
                    recordingIcon.setImageResource(R.mipmap.img_playstop);
                    recorder.pauseRecord();
                    listener.onStatusChanged(this, status);
                } else if (status == 2) {
                    status = 1;
                    remakeLayout.setVisibility(View.GONE);
                    determineLayout.setVisibility(View.GONE);
                    recordingIcon.setImageResource(R.mipmap.img_recordingbar);
                    recorder.resumeRecord();
                    listener.onStatusChanged(this, status);
                }
                break;
            case R.id.ll_determine: //完成(预览)
                // Finish keeps the recorded parts, unlike redo, and reports status 3 before
                // closing.
                status = 3;
                recorder.stopBGM();
                recorder.stopRecord();
                listener.onStatusChanged(this, status);
                dismiss();
                break;
        }
    }

    /**
     * Stores the recorder and status and makes the recorder follow the status: 1 resumes
     * recording, 0 and 2 pause it with redo and finish shown, and any other status only stores the
     * values.
     */
    public void restoreState(int status, TXUGCRecord recorder) {
        this.recorder = recorder;
        this.status = status;
        if (status == 1) { //录制
            remakeLayout.setVisibility(View.GONE);
            determineLayout.setVisibility(View.GONE);
            recordingIcon.setImageResource(R.mipmap.img_recordingbar);
            recorder.resumeRecord();
        } else if (status == 0 || status == 2) { //暂停
            remakeLayout.setVisibility(View.VISIBLE);
            determineLayout.setVisibility(View.VISIBLE);
            recordingIcon.setImageResource(R.mipmap.img_playstop);
            recorder.pauseRecord();
        }
    }

    /**
     * Unlike restoreState, it never calls the recorder; it sets the time text and, for status 1
     * only, hides redo and finish.
     */
    public void restoreStateWithTime(int status, TXUGCRecord recorder,String time) {
        this.recorder = recorder;
        this.status = status;
        this.timeText.setText(time);
        if (status == 1) { //录制
            remakeLayout.setVisibility(View.GONE);
            recordingIcon.setImageResource(R.mipmap.img_recordingbar);
            determineLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // Back closes the panel only when the presenter allows it; otherwise the key is consumed.
        if (((ShootContract.Presenter) mPresenter).canDismiss(mContext)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }


    /**
     * Receives this dialog and the new status, 0 to 3 as listed on the status field.
     */
    public interface StatusListener {
        void onStatusChanged(RecordingDialog dialog, int status);
    }

    public void onItemChanged(String id, int whenToShow) {

    }

    public void onItemRemoved(String id, int whenToHide) {

    }

    @Override
    public void onDataLoaded(ShootContract.Presenter presenter) {
        // Swaps in the given presenter for the one built in initView.
        mPresenter = presenter;
    }
}
