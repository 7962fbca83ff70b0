/*
 * Screen for composing a script. It binds the views and hands them to a CreateTaibenContract
 * presenter, which handles link pasting and conversion, image and voice input, clearing and the
 * save dialog. This activity routes clicks and displays what the presenter reports back through
 * showMessage and getSuccess. It also serves as the speech SDK callback: it feeds microphone audio
 * when asked and passes partial and final recognition text to the presenter. A HandlerThread
 * started in initData gives the presenter a background Handler, and onDestroy stops that thread
 * and releases the microphone.
 */
package com.pribezo.teleprompter.main.createtaiben;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.utils.VoiceRecognizer;
import com.pribezo.teleprompter.loginregister.LoginActivity;

/**
 * 创建台本：输入或由文件、链接、图片、视频声音、语音转成文字，再生成台本。
 * 额外参数 pid：所在文件夹的 id，空为顶层。
 */
public class CreateTaibenActivity extends BaseActivity implements CreateTaibenContract.View, INativeNuiCallback {
    @BindView(id = R.id.tv_back, click = true)
    private TextView backButton;
    @BindView(id = R.id.tv_nameId)
    private TextView nameText;
    @BindView(id = R.id.tv_generate, click = true)
    private TextView generateButton;
    @BindView(id = R.id.ll_link1)
    private LinearLayout linkPanel1;
    @BindView(id = R.id.ll_link2)
    private LinearLayout linkPanel2;
    @BindView(id = R.id.ll_link3)
    private LinearLayout linkPanel3;
    @BindView(id = R.id.et_link)
    private EditText linkEdit;
    @BindView(id = R.id.img_clearLink, click = true)
    private ImageView clearLinkImage;
    @BindView(id = R.id.tv_linkHint)
    private TextView linkHintText;
    @BindView(id = R.id.tv_pasteLink, click = true)
    private TextView pasteLinkButton;
    @BindView(id = R.id.tv_linkToText, click = true)
    private TextView linkToTextButton;
    @BindView(id = R.id.tv_previewVideo, click = true)
    private TextView previewVideoButton;
    @BindView(id = R.id.et_content)
    private EditText contentEdit;
    @BindView(id = R.id.tv_countWord)
    private TextView countWordText;
    @BindView(id = R.id.tv_clear, click = true)
    private TextView clearButton;
    @BindView(id = R.id.tv_videoToText, click = true)
    private TextView videoToTextButton;
    @BindView(id = R.id.tv_imageToText, click = true)
    private TextView imageToTextButton;
    @BindView(id = R.id.tv_voiceInput, click = true)
    private TextView voiceInputButton;

    /**
     * Folder id handed to the save dialog. initData turns a missing extra into an empty string, so
     * the value passed on is never null.
     */
    private String pid;
    /**
     * Background thread whose looper backs the Handler given to the presenter. It is started in
     * initData and stopped in onDestroy.
     */
    private HandlerThread workThread;
    /**
     * Audio source the speech SDK pulls from through onNuiNeedAudioData; its state follows
     * onNuiAudioStateChanged. It is final, so both callbacks always reach the same instance.
     */
    private final VoiceRecognizer.Microphone microphone = new VoiceRecognizer.Microphone();

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_createtaiben);
    }

    @Override
    public void initData() {
        super.initData();
        pid = getIntent().getStringExtra("pid");
        if (pid == null) {
            pid = "";
        }
        // The thread must be started before initView asks for its looper, because
        // HandlerThread.getLooper returns null for a thread that has not started.
        workThread = new HandlerThread("createTaiben");
        workThread.start();
        // Created here so that presenter() already returns an object when initView calls init.
        mPresenter = new CreateTaibenPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // init receives this activity twice, once as the BaseActivity and once as the speech
        // callback, together with every view the presenter works on. handleIncomingIntent runs
        // afterwards, so the presenter already holds those views when it processes the launch
        // intent.
        presenter().init(this, new Handler(workThread.getLooper()), this, nameText, linkPanel1, linkPanel2, linkPanel3,
                linkEdit, clearLinkImage, linkHintText, voiceInputButton, countWordText, contentEdit);
        presenter().handleIncomingIntent(this, getIntent());
    }

    /**
     * Every presenter call goes through this cast of the inherited field. The object in mPresenter
     * must implement CreateTaibenContract.Presenter, or the call throws ClassCastException.
     */
    private CreateTaibenContract.Presenter presenter() {
        return (CreateTaibenContract.Presenter) mPresenter;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_generate:
                // Position 0 is the only value this screen passes; the folder id comes from pid.
                presenter().showGenerateTextDialog(this, pid, 0, contentEdit);
                break;
            case R.id.img_clearLink:
                // Only the link field is emptied; the link panels are left as they are.
                linkEdit.setText("");
                break;
            case R.id.tv_pasteLink:
                presenter().pasteFromClipboard(this, linkPanel1, linkPanel2, linkPanel3, linkEdit);
                break;
            case R.id.tv_linkToText:
                presenter().convertTextLink(this, linkPanel1, linkPanel2, linkPanel3, linkEdit);
                break;
            case R.id.tv_previewVideo:
                presenter().parseVideoUrl(this, linkEdit.getText().toString());
                break;
            case R.id.tv_clear:
                presenter().clearText(this, contentEdit);
                break;
            case R.id.tv_videoToText:
                // This button only reveals the link panels. Conversion starts later, from
                // tv_linkToText or tv_previewVideo.
                presenter().showPasteLinkPanel(this, linkPanel1, linkPanel2, linkPanel3);
                break;
            case R.id.tv_imageToText:
                presenter().onImageSelectClick(this);
                break;
            case R.id.tv_voiceInput:
                presenter().onVoiceInputClick(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(CreateTaibenContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMessage(String msg, int code) {
        // A token error sends the user to LoginActivity with isBack 1, which makes login finish
        // and return here instead of opening the main page. The code argument plays no part in
        // this choice.
        if (isAuthError(msg)) {// 令牌失效
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isBack", 1);
            jumpActivity(this, intent);
        } else {
            ToastUtils.toast(msg);
        }
    }

    @Override
    public void getSuccess(String text, int code) {
        // Only code 0 touches the editor: the whole text is replaced and the cursor moves to its
        // end, so a 120-character result leaves the caret at 120. Code 1 changes nothing.
        if (code == 0) {
            contentEdit.setText(text);
            contentEdit.setSelection(text.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 识别的中间结果和整句结果都交给 presenter 写入正文
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        // All other SDK events are ignored. Both handled events pass the recognizer's text, so the
        // editor updates while the user speaks and again when a sentence ends.
        if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT || event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            presenter().showVoiceResult(this, contentEdit, asrResult.asrResult);
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // The SDK asks for up to len bytes in buffer, and the microphone's return value goes back
        // to the SDK unchanged.
        return microphone.read(buffer, len);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        // Forwarded so the microphone tracks each audio state the SDK announces.
        microphone.onAudioStateChanged(state);
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
    }


    @Override
    protected void onDestroy() {
        // The presenter is released first, while the microphone and the worker thread still exist.
        // quitSafely then lets messages that are already due finish before the looper stops, and
        // any later posts to the Handler are dropped.
        presenter().onDestroy();
        super.onDestroy();
        microphone.release();
        workThread.quitSafely();
    }
}
