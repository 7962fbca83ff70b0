/*
 * Presenter for the script-creation screen that fills the script editor from several sources:
 * typed text kept in preferences, shared files, pasted video links, picked images, audio taken
 * from picked videos, and live speech recognition. init must run first, because it wires the text
 * watchers, restores the saved draft, stores the background handler and the editor that later
 * callbacks read, and starts recognizer setup. Each network conversion shows the one shared
 * loading dialog and posts a file or URL through ServerApi. On success it hands the resulting text
 * to view.getSuccess, appended to the editor text for files, images and audio but on its own for
 * links. Gallery picks come back through onActivityResult, which sends videos to audio extraction
 * on the background handler and images to a delayed upload. onDestroy cancels the dialogs,
 * destroys the recognizer if it was set up, drops pending image uploads and clears the permission
 * helper.
 */
package com.pribezo.teleprompter.main.createtaiben;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.idst.nui.INativeNuiCallback;
import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.BaseResult;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.common.FileUtils;
import com.kymjs.common.Log;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.entity.main.createtaiben.VoiceAsrBean;
import com.pribezo.teleprompter.main.createtaiben.dialog.GenerateTextDialog;
import com.common.cklibrary.utils.myview.loading.LoadingDialog;
import com.pribezo.teleprompter.main.createtaiben.dialog.VideoPreviewDialogActivity;
import com.pribezo.teleprompter.main.createtaiben.dialog.VoiceDialog;
import com.pribezo.teleprompter.utils.VideoInfoLoader;
import com.pribezo.teleprompter.utils.VoiceRecognizer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

/**
 * Implements the screen contract and also listens to VoiceDialog, so cancelling the speech dialog
 * goes through the same stop path as the voice button. One instance holds all of the screen's
 * mutable state in the fields below.
 */
public class CreateTaibenPresenter implements CreateTaibenContract.Presenter, VoiceDialog.VoiceDialogListener {
    /**
     * Set once in the constructor; every message and every piece of converted text goes back to
     * the screen through it.
     */
    private CreateTaibenContract.View view;

    /**
     * Time in milliseconds of the tap that armed clearing. It starts at 0, so the first tap after
     * the screen opens only arms.
     */
    private long lastClearClickTime = 0;

    /**
     * Created lazily by whichever of init, showPasteLinkPanel, onVoiceInputClick or
     * onImageSelectClick runs first, then shared by all of them; onDestroy sets it back to null.
     */
    private RxPermissions rxPermissions = null;

    /**
     * True from a successful startDialog until the background step of stopVoiceInput. It decides
     * whether the voice button starts or stops recognition, and it blocks clearText while set.
     */
    private boolean isVoiceRecording = false;

    /**
     * Records whether recognizer setup reported success; onDestroy only calls
     * VoiceRecognizer.destroy when it did.
     */
    private boolean mInit = false;

    /**
     * Built on the first successful start and then reused; stopVoiceInput does nothing while it is
     * null or hidden.
     */
    private VoiceDialog voiceInputDialog = null;

    /**
     * The voice button label, switched between the start text and the end text as recording
     * toggles.
     */
    private TextView voiceButtonText;

    /**
     * Payload index of the previous recognition result; a new result with the same index is
     * treated as a revision of the text appended last.
     */
    private int lastResultIndex = 0;

    /**
     * Text appended for the previous result. showVoiceResult searches for it in the editor so that
     * a revision with the same index can replace it.
     */
    private String lastRecognizedText = "";

    /**
     * Scratch copy of the editor text, used only while showVoiceResult builds the new text.
     */
    private String content = "";

    //后台交互操作的Handler
    private Handler mHandler;

    /**
     * lastVideoUrl is the link last sent for parsing and videoUrl is the playable address the
     * server returned. Together they let parseVideoUrl open the preview again without a second
     * request.
     */
    private String lastVideoUrl = null;
    private String videoUrl = null;

    /**
     * The script editor. File, image and audio results are appended to its current text, so init
     * must have stored it before any of those conversions run.
     */
    private EditText contentEditText;

    /**
     * The presenter registers itself with the view as soon as it is built; init still has to be
     * called before the other methods.
     */
    public CreateTaibenPresenter(CreateTaibenContract.View view) {//构造函数
        this.view = view;
        this.view.setPresenter(this);
    }


    /**
     * Wires the screen: a character counter and draft restore for the script editor, a watcher on
     * the link field that swaps the three layouts, speech setup, and a storage request that clears
     * the picker cache. The handler passed in becomes mHandler, the background thread that
     * recognizer start/stop and video extraction are posted to.
     */
    @Override
    public void init(final BaseActivity activity, Handler handler, INativeNuiCallback mINativeNuiCallback, TextView tvNameId,
                     final LinearLayout linearLayout1, final LinearLayout linearLayout2, final LinearLayout linearLayout3, EditText editText, final ImageView clearImage, final TextView hintText, TextView tvVoiceInput, TextView tvCountWord, EditText contentEditText) {

        // Shows zero before any saved draft is restored; wordsInTotal is always filled with the
        // character count of the text, not a word count.
        tvCountWord.setText(activity.getString(R.string.wordsInTotal, String.valueOf(0)));
        tvNameId.setFocusable(true);
        tvNameId.setFocusableInTouchMode(true);
        // Moving focus onto tvNameId leaves both edit fields without focus when the screen opens.
        tvNameId.requestFocus();
        tvNameId.requestFocusFromTouch();

        mHandler = handler;
        voiceButtonText = tvVoiceInput;
        this.contentEditText = contentEditText;
        // Link field watcher. An empty link shows layouts 1 and 2 and hides layout 3, the clear
        // icon and the hint; any text hides layout 2 and shows layout 3 with the icon and hint.
        // Layout 1 stays visible in both states.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.VISIBLE);
                    linearLayout3.setVisibility(View.GONE);
                    clearImage.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    linearLayout3.setVisibility(View.VISIBLE);
                }
            }
        });

        // Restores the draft saved by the content watcher below. This runs before that watcher is
        // attached, so setText here does not write the same text straight back to preferences.
        String content = PreferenceHelper.readString(activity, StorageConfig.FILENAME, "createTaibenContent", "");
        if (!StringUtils.isEmpty(content)) {
            contentEditText.setText(content);
            // Puts the cursor at the end of the restored text, for example selection 120 for a
            // 120-character draft.
            contentEditText.setSelection(content.length());
            tvCountWord.setText(activity.getString(R.string.wordsInTotal, String.valueOf(content.toString().length())));
        } else {
            // With no saved draft, the createTaibenchageIcon preference is reset to 0.
            PreferenceHelper.write(activity, StorageConfig.FILENAME, "createTaibenchageIcon", 0);
        }

        // Every edit saves the whole text under createTaibenContent and refreshes the counter, so
        // the draft survives leaving the screen. Clearing the editor saves an empty string, which
        // the restore above treats as no draft.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "createTaibenContent", s.toString());
                tvCountWord.setText(activity.getString(R.string.wordsInTotal, String.valueOf(s.toString().length())));
            }
        });

        //初始化语音识别
        initVoiceRecognizer(activity, mINativeNuiCallback);

        // Lazily created here as in the other entry points, so whichever runs first builds the
        // shared helper.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(activity);
        }

        // Only write storage is requested here. A grant empties the picture selector's cache
        // folder, a refusal shows the storage message, and errors and completion are ignored.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // clear cache
                    PictureFileUtils.deleteCacheDirFile(activity);
                } else {
                    view.showMessage(activity.getString(R.string.sdPermission), 0);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * One loading dialog shared by every long operation. Each caller shows it only if it is hidden
     * and then updates its text; each result path dismisses it only if it is showing.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * 处理来自外部的分享转发事件
     */
    @Override
    public void handleIncomingIntent(final BaseActivity activity, Intent intent) {
        // Reads the action and the data URI from the activity's own intent.
        Intent inIntent = activity.getIntent();
        String action = inIntent.getAction();
        // Only ACTION_VIEW is handled. A resolvable path goes to conversion and the method
        // returns; an unresolvable one shows the failure message and then falls through, like any
        // other action, to getSuccess with empty text and 1.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = inIntent.getData();

            // path is the decoded URI path and is only logged; the upload uses filePath from
            // resolveFilePath.
            String path = Uri.decode(uri.getEncodedPath());
            String filePath = resolveFilePath(activity, uri);
            Log.d("strUri", "strUri=" + path);
            Log.d("strUri", "filePath=" + filePath);

            if (!StringUtils.isEmpty(filePath)) {
                submitFileForConversion(activity, filePath);
                return;
            } else {
                view.showMessage(activity.getString(R.string.getWordFailure), 0);
            }

        }

        view.getSuccess("", 1);
    }

    /**
     * Maps a content URI back to a file path. It scans every installed package's providers for the
     * one whose authority equals the URI's, and if that provider's class name matches
     * FileProvider, ignoring case, it reflectively calls FileProvider.getPathStrategy for that
     * authority and then PathStrategy.getFileForUri. Every other outcome returns null.
     */
    private String resolveFilePath(Context context, Uri uri) {
        try {
            // GET_PROVIDERS fills info.providers; packages with no providers leave it null and are
            // skipped below.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packages != null) {

                final String providerName = FileProvider.class.getName();

                for (PackageInfo info : packages) {
                    ProviderInfo[] providers = info.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            // A URI with no authority makes this comparison throw, which lands in
                            // the outer catch and yields null.
                            if (uri.getAuthority().equals(provider.authority)) {
                                if (provider.name.equalsIgnoreCase(providerName)) {
                                    try {

                                        Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                        method.setAccessible(true);

                                        // A null receiver works because getPathStrategy is static;
                                        // the returned object is the path strategy for this
                                        // authority.
                                        Object ret = method.invoke(null, context, uri.getAuthority());

                                        if (ret != null) {
                                            // PathStrategy is a nested type, so it is loaded by
                                            // its binary name with a dollar sign.
                                            String pathStrategyStringClass = FileProvider.class.getName() + "$PathStrategy";
                                            Class<?> pathStrategy = Class.forName(pathStrategyStringClass);

                                            method = pathStrategy.getDeclaredMethod("getFileForUri", Uri.class);
                                            method.setAccessible(true);

                                            ret = method.invoke(ret, uri);

                                            // Only a File result gives a path; any other result
                                            // falls through and the scan goes on.
                                            if (ret instanceof File) {
                                                File file = (File) ret;
                                                return file.getAbsolutePath();
                                            }
                                        }

                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Stops at the first provider in this package with the matching
                                // authority, whether or not it was a FileProvider or the lookup
                                // succeeded. Later packages are still scanned.
                                break;
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads the file to ServerApi.fileToText under the key file. On success it passes the
     * editor's current text with the converted text appended to view.getSuccess.
     */
    private void submitFileForConversion(final Context context, String filePath) {
        // An empty path returns before any dialog is shown.
        if (StringUtils.isEmpty(filePath)) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(context.getString(R.string.effortsBeingMadeConvert));
        }

        HttpParams params = ApiClient.getInstance().getHttpParams();
        params.put("file", new File(filePath));
        ServerApi.fileToText(context, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The cast selects the String overload below, which is a separate method rather
                // than an override; a response that is not a String would throw ClassCastException
                // here.
                onSuccess((String) object);
            }

            public void onSuccess(String object) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                BaseResult<String> data = JsonUtils.getInstance().fromJson(object, BaseResult.class);

                view.showMessage(context.getString(R.string.successfullyConverted), 0);
                // The converted text is appended with no separator, so editor text Intro. plus
                // Body gives Intro.Body.
                view.getSuccess(contentEditText.getText().toString() + data.getData(), 0);

            }

            @Override
            public void onFailure(String error, int errorNo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                view.showMessage(context.getString(R.string.conversionFailure), 0);
            }
        });

    }

    @Override
    public void showPasteLinkPanel(final Activity activity, final LinearLayout linearLayout1, final LinearLayout linearLayout2, final LinearLayout linearLayout3) {
        linearLayout1.setVisibility(View.VISIBLE);
        linearLayout2.setVisibility(View.VISIBLE);
        linearLayout3.setVisibility(View.GONE);

        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(activity);
        }

        if (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openVideoGallery(activity);
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        openVideoGallery(activity);
                    } else {
                        view.showMessage(activity.getString(R.string.sdPermission), 0);
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    @Override
    public void pasteFromClipboard(final Activity activity, final LinearLayout linearLayout1, final LinearLayout linearLayout2, final LinearLayout linearLayout3, EditText linkEdit) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            // An item without text, such as an image or content link, counts as empty.
            if (item == null || item.getText() == null) {
                view.showMessage(activity.getString(R.string.copyVideoLink), 0);
                return;
            }
            linkEdit.setText(item.getText().toString());
            linkEdit.setSelection(item.getText().toString().length());
            // The field is re-read after setText, so an item whose text is empty has already
            // overwritten the field before the prompt appears.
            String str = linkEdit.getText().toString();
            if (StringUtils.isEmpty(str)) {
                view.showMessage(activity.getString(R.string.copyVideoLink), 0);
                return;
            }
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.VISIBLE);
        } else {
            view.showMessage(activity.getString(R.string.copyVideoLink), 0);
        }
    }

    @Override
    public void parseVideoUrl(final Activity activity, String videoLink) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(activity.getString(R.string.parsingLinks));
        }

        // Asking again for the URL that was parsed last skips the network and reuses the stored
        // videoUrl. lastVideoUrl is set before the request is sent and cleared if it fails.
        if (!StringUtils.isEmpty(lastVideoUrl) && videoLink.equals(lastVideoUrl)) {
            playVideoPreview(activity);
            return;
        }

        lastVideoUrl = videoLink;

        HttpParams params = ApiClient.getInstance().getHttpParams();
        params.put("url", videoLink);
        ServerApi.parseVideoUrl(activity, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                onSuccess((String) object);
            }

            public void onSuccess(String object) {

                BaseResult<String> data = JsonUtils.getInstance().fromJson(object, BaseResult.class);
                // videoUrl keeps its value across calls for the repeat-link shortcut above. An
                // empty data value still reaches playVideoPreview, which reports a bad address.
                videoUrl = data.getData();

                //播放预览视频
                playVideoPreview(activity);

            }

            @Override
            public void onFailure(String error, int errorNo) {
                lastVideoUrl = null;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Unlike the conversions, this failure path shows the server's own error text,
                // with 1 as the second argument.
                view.showMessage(error, 1);
            }
        });
    }

    /**
     * Fetches the width, height and duration of videoUrl through VideoInfoLoader. Once they
     * arrive, it opens VideoPreviewDialogActivity with the address and the width-to-height ratio.
     */
    private void playVideoPreview(final Activity activity) {

        // With no address, the error text is shown only while the loading dialog is up, and the
        // dialog is then dismissed; otherwise the method returns silently.
        if (TextUtils.isEmpty(videoUrl)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                view.showMessage(activity.getString(R.string.videoAddressIncorrect), 0);
                loadingDialog.dismiss();
            }
            return;
        }

        //获取视频信息并回调
        VideoInfoLoader.getInstance().loadVideoInfo(videoUrl, new VideoInfoLoader.VideoInfoCallback() {
            @Override
            public void onInfoLoaded(float width, float height, float durationMs) {
                Intent intent = new Intent(activity, VideoPreviewDialogActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                // Float division: a 1920 by 1080 video gives about 1.78 and a 1080 by 1920 video
                // gives 0.5625. A zero height gives infinity or NaN instead of an exception.
                intent.putExtra("scale", width / height);
                activity.startActivity(intent);
                // Zero animation ids turn off the transition, so the preview appears at once over
                // this screen.
                activity.overridePendingTransition(0, 0);
                // The dialog is dismissed only after the preview activity is launched, so it stays
                // up while the video info loads.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }


        });

    }

    @Override
    public void convertTextLink(final Activity activity, final LinearLayout linearLayout1, final LinearLayout linearLayout2, final LinearLayout linearLayout3, EditText url) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(activity.getString(R.string.effortsBeingMadeConvert));
        }

        HttpParams params = ApiClient.getInstance().getHttpParams();
        params.put("url", url.getText().toString());
        ServerApi.linkToText(activity, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                onSuccess((String) object);
            }

            public void onSuccess(String object) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.VISIBLE);

                BaseResult<String> data = JsonUtils.getInstance().fromJson(object, BaseResult.class);

                view.showMessage(activity.getString(R.string.successfullyConverted), 0);
                view.getSuccess(data.getData(), 0);

            }

            @Override
            public void onFailure(String error, int errorNo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayout3.setVisibility(View.GONE);

                view.showMessage(error, 0);
            }
        });
    }

    /**
     * 打开视频选择跳转
     */
    private void openVideoGallery(Activity activity) {

        // Opens the picture selector on videos only, in multiple-selection mode, without camera,
        // crop or compression. The result comes back to onActivityResult under CHOOSE_REQUEST,
        // where only the first pick is used.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(false)
                .previewVideo(true)// 是否可预览视频
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .showCropFrame(false)
                .showCropGrid(false)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .minimumCompressSize(5 * 1024 * 1024)
                .setOutputCameraPath(FileUtils.getSaveFolder(StorageConfig.PHONE_PHOTO_DIR).getAbsolutePath())
                .compressSavePath(FileUtils.getSaveFolder(StorageConfig.PHONE_PHOTO_DIR).getAbsolutePath())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Starts recognizer setup with the screen's callback; the outcome arrives through onInitResult
     * and is kept in mInit for onDestroy.
     */
    private void initVoiceRecognizer(Context context, INativeNuiCallback mINativeNuiCallback) {
        VoiceRecognizer.init(context, mINativeNuiCallback, new VoiceRecognizer.InitCallback() {
            @Override
            public void onInitResult(boolean ok) {
                mInit = ok;
            }
        });
    }


    @Override
    public void onVoiceInputClick(final Activity activity) {
        if (isVoiceRecording) {
            stopVoiceInput(activity);
        } else {
            if (rxPermissions == null) {
                rxPermissions = new RxPermissions(activity);
            }

            if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                startVoiceRecognition(activity);
            } else {
                rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startVoiceRecognition(activity);
                        } else {
                            view.showMessage(activity.getString(R.string.voicePermission), 0);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

        }
    }

    @Override
    public void stopVoiceInput(final Activity activity) {
        if (!isVoiceRecording) {
            return;
        }
        if (mHandler != null && voiceInputDialog != null) {
            if (voiceInputDialog != null && !voiceInputDialog.isShowing()) {
                return;
            }
            // stopDialog runs on the background handler, like startDialog. The dialog and button
            // text are then updated back on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared before stopDialog returns, so a button tap during the stop already
                    // takes the start branch.
                    isVoiceRecording = false;
                    final int stopResult = VoiceRecognizer.stopDialog();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (voiceInputDialog != null && voiceInputDialog.isShowing()) {
                                voiceInputDialog.dismiss();
                            }
                            voiceButtonText.setText(activity.getString(R.string.voiceInput));
                        }
                    });

                    Log.i("TAG", "cancel dialog " + stopResult + " end");
                }
            });
        }
    }

    @Override
    public void showVoiceResult(final Activity activity, final EditText editText, String text) {
        final VoiceAsrBean asrBean = JsonUtils.getInstance().fromJson(text, VoiceAsrBean.class);

        // Unparseable JSON, a missing payload or an empty result is dropped before the UI is
        // touched.
        if (asrBean == null || (asrBean != null && asrBean.getPayload() == null) || (asrBean != null && asrBean.getPayload() != null && StringUtils.isEmpty(asrBean.getPayload().getResult()))) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The editor is re-read for every result, so manual edits made between results are
                // kept.
                content = editText.getText().toString();
                int resultIndex = asrBean.getPayload().getIndex();
                Log.i("showText", "showText arg=" + resultIndex);
                // Example: editor Hi followed by a space, then index 3 with wor, gives Hi wor.
                // Another index 3 result, world, cuts at lastIndexOf of wor, which is 3, back to
                // Hi plus the space, then appends to give Hi world. An index 4 result, Bye, then
                // appends to give Hi worldBye.
                if (resultIndex == lastResultIndex && !StringUtils.isEmpty(content)) {
                    int cutIndex = content.lastIndexOf(lastRecognizedText);
                    Log.i("showText", "showText index1=" + cutIndex);
                    // 上次识别的文本可能已被手动删改
                    if (cutIndex >= 0) {
                        content = content.substring(0, cutIndex);
                    }
                    Log.i("showText", "showText content=" + content);
                }
                content = content + asrBean.getPayload().getResult();
                Log.i("showText", "showText content1=" + content);
                // Both trackers are updated for every result, so the next result is compared
                // against this one.
                lastResultIndex = resultIndex;
                lastRecognizedText = asrBean.getPayload().getResult();
                Log.i("showText", "showText oldString=" + lastRecognizedText);
                Log.i("showText", "showText text=" + text);
                editText.setText(content);
                // Keeps the cursor at the end of the merged text, so speech continues to read as
                // being typed at the end.
                editText.setSelection(content.length());
            }
        });

    }

    /**
     * Calls VoiceRecognizer.startDialog on mHandler, so init must already have stored that
     * handler. A return of 0 marks recording, shows a toast and the voice dialog, and switches the
     * button to the end text; any other value shows the failure toast and leaves the state
     * unchanged.
     */
    private void startVoiceRecognition(final Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int startResult = VoiceRecognizer.startDialog();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (startResult == 0) {
                            isVoiceRecording = true;

                            ToastUtils.showToast(activity.getString(R.string.tellWhatWantType), 3000);

                            if (voiceInputDialog == null) {
                                createVoiceInputDialog(activity);
                            }

                            if (voiceInputDialog != null && !voiceInputDialog.isShowing()) {
                                voiceInputDialog.show();
                            }

                            voiceButtonText.setText(activity.getString(R.string.endSpeech));

                        } else {
                            ToastUtils.toast(activity.getString(R.string.voiceInputFailure));
                        }
                    }
                });
                Log.i("TAG", "start done with " + startResult);
            }
        });
    }

    /**
     * Registers this presenter as the dialog's listener, so cancelling the dialog reaches
     * onVoiceDialogCancel.
     */
    private void createVoiceInputDialog(Activity activity) {
        voiceInputDialog = new VoiceDialog(activity);
        voiceInputDialog.setVoiceDialogListener(this);
    }


    @Override
    public void onVoiceDialogCancel(VoiceDialog dialog) {
        stopVoiceInput((Activity) dialog.mContext);
    }

    @Override
    public void onImageSelectClick(final Activity activity) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(activity);
        }

        if (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openImageGallery(activity);
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        openImageGallery(activity);
                    } else {
                        view.showMessage(activity.getString(R.string.sdPermission), 0);
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void onActivityResult(final Context context, final int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 视频选择结果回调
                    List<LocalMedia> selectedVideos = PictureSelector.obtainMultipleResult(data);
                    if (selectedVideos != null && selectedVideos.size() > 0) {
                        // Only the first selected video is used, although the picker allows
                        // several.
                        extractAudioFromVideo(context, selectedVideos.get(0).getPath());
                    } else {
                        ToastUtils.toast(context.getString(R.string.noData));
                    }
                    break;

                // The image picker reports under REQUEST_CAMERA because openImageGallery asks for
                // that code; the first image goes to uploadImageFile.
                case PictureConfig.REQUEST_CAMERA:
                    // 图片选择结果回调
                    List<LocalMedia> selectedImages = PictureSelector.obtainMultipleResult(data);
                    if (selectedImages != null && selectedImages.size() > 0) {
                        uploadImageFile(context, selectedImages.get(0).getPath());
                    } else {
                        ToastUtils.toast(context.getString(R.string.noData));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Separate from mHandler; bound to the looper of the thread that first calls uploadImageFile.
     */
    private Handler handler = null;

    /**
     * Shows the loading dialog, then after 500 ms posts the image to ServerApi.imageToText.
     * Success appends the recognised text to the editor text for view.getSuccess, and failure
     * shows the server's error.
     */
    public void uploadImageFile(final Context context, final String path) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(context.getString(R.string.effortsBeingMadeConvert));
        }

        // Created on first use and reused. onDestroy clears its pending posts and drops it, so a
        // later call creates a new one.
        if (handler == null) {
            handler = new Handler();
        }

        // If the screen is destroyed within the 500 ms wait, the post is removed and no request is
        // sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpParams params = ApiClient.getInstance().getHttpParams();
                params.put("file", new File(path));
                ServerApi.imageToText(context, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        onSuccess((String) object);
                    }

                    public void onSuccess(String object) {

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        BaseResult<String> data = JsonUtils.getInstance().fromJson(object, BaseResult.class);

                        view.showMessage(context.getString(R.string.successfullyConverted), 0);
                        view.getSuccess(contentEditText.getText().toString() + data.getData(), 0);

                    }

                    @Override
                    public void onFailure(String error, int errorNo) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        view.showMessage(error, 0);
                    }
                });
            }
        }, 500);

    }

    @SuppressLint("WrongConstant")
    private void extractAudioFromVideo(final Context context, final String path) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(context.getString(R.string.effortsBeingMadeConvert));
        }

        // Runs on the background handler, off the UI thread. The one-second delay lets the loading
        // dialog draw before extraction starts; a runnable still pending ends with that handler's
        // thread when the screen is destroyed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 要提取的音频源文件
                MediaExtractor mMediaExtractor = new MediaExtractor();
                try {
                    // An unreadable path releases the extractor, dismisses the dialog and shows
                    // the path failure message before any file is written.
                    mMediaExtractor.setDataSource(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    mMediaExtractor.release();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    view.showMessage(context.getString(R.string.videoResourcePathFails), 0);
                    return;
                }


                MediaFormat mediaFormat = null;
                // Every audio track overwrites these, so with several tracks the last one is used.
                // With none, mediaFormat stays null and audioIndex stays 0 when the muxer is set
                // up below.
                int audioIndex = 0;

                // Becomes the gap between the first two samples of the audio track and is then
                // used as a fixed step between written samples; for example, samples at 0 and
                // 23219 µs give 23219.
                long audioTrackTimeUs = 0l;
                // 获取视频源文件的数据通道数量，该方法必须在 setDataSource(path) 之后调用
                int count = mMediaExtractor.getTrackCount();
                for (int index = 0; index < count; index++) {
                    MediaFormat format = mMediaExtractor.getTrackFormat(index);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio")) {
                        Log.d("TAG", "audio format start --- ");
                        Log.d("TAG", "audio format --> \r\n" + format.toString());
                        Log.d("TAG", "audio format end --- ");
                        mediaFormat = format;
                        audioIndex = index;
                        // 切换到音频所在的数据通道
                        mMediaExtractor.selectTrack(audioIndex);
                        // 提取出音频通道的第一帧时间（微妙）
                        long startAudioFrameTime = mMediaExtractor.getSampleTime();
                        // 继续向前读取音频数据帧信息
                        mMediaExtractor.advance();
                        // 下一帧时间
                        long endAudioFrameTime = mMediaExtractor.getSampleTime();
                        // 单位微妙
                        audioTrackTimeUs = Math.abs(endAudioFrameTime - startAudioFrameTime);

                        // 取消音频数据通道的切换
                        mMediaExtractor.unselectTrack(audioIndex);
                    }
                }

                String dir;
                // Builds the folder path as external storage, then VOICE_CACHE_DIR, then a
                // trailing slash; mkdirs creates missing parents and leaves an existing folder as
                // it is.
                dir = String.format(Locale.getDefault(), "%s/" + StorageConfig.VOICE_CACHE_DIR + "/", Environment.getExternalStorageDirectory().getAbsolutePath());
                File fileDir = new File(dir);//fileDir为文件目录
                fileDir.mkdirs();

                // The file name is fixed, so each extraction replaces the previous output.
                File audioFile = new File(fileDir + File.separator + "out_audio.mp4");
                // 避免数据被重复写入
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                int audioTrackIndex;
                MediaMuxer mediaMuxer = null;
                try {
                    // MUXER_OUTPUT_MPEG_4 gives an MP4 container that holds only the one audio
                    // track added next.
                    mediaMuxer = new MediaMuxer(audioFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    // 添加指定格式的通道
                    audioTrackIndex = mediaMuxer.addTrack(mediaFormat);
                    // 开始合成文件
                    mediaMuxer.start();
                    // 写入缓冲区的数据信息
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // 帧数据存储的缓存区
                    ByteBuffer buffer = ByteBuffer.allocate(1024 * 100);

                    // 表示复位到最初位置
                    bufferInfo.presentationTimeUs = 0;
                    // Only the audio track is selected, so readSampleData and advance walk just
                    // its samples.
                    mMediaExtractor.selectTrack(audioIndex);
                    // 某一帧的标志
                    int flags = mMediaExtractor.getSampleFlags();
                    int size;
                    // 读取音频文件数据帧到ByteBuffer
                    while ((size = mMediaExtractor.readSampleData(buffer, 0)) != -1) {
                        // Each pass adds the fixed step before writing. Because the time starts at
                        // 0, a 23219 µs step gives the samples 23219, 46438, 69657 and so on.
                        bufferInfo.offset = 0; // 保持默认
                        bufferInfo.size = size;
                        bufferInfo.flags = flags;
                        // 重点：这里每一帧的时间，可以按下面这样累加
                        // 帧的间隔时间（以微妙为单位）
                        bufferInfo.presentationTimeUs += audioTrackTimeUs;
                        // 写入合成的文件
                        mediaMuxer.writeSampleData(audioTrackIndex, buffer, bufferInfo);
                        // 处理一帧数据
                        mMediaExtractor.advance();
                    }
                    // 提取完成，释放资源
                    mMediaExtractor.release();
                    // Nulled so the catch below does not release the extractor a second time if
                    // stopping the muxer fails.
                    mMediaExtractor = null;
                    // 读取完成之后关闭合成器
                    mediaMuxer.stop();
                    mediaMuxer.release();
                    // Nulled after release for the same reason, so only a muxer that was not yet
                    // released reaches the catch.
                    mediaMuxer = null;

                    //上传语音文件
                    uploadAudioFile(context, audioFile);

                } catch (Exception e) {
                    // Failures from muxer setup, writing or stopping land here. Whatever was not
                    // yet released is released, and the audio failure message is shown.
                    e.printStackTrace();
                    // 释放资源；合成器停止失败时 release 会再抛出
                    if (mMediaExtractor != null) {
                        mMediaExtractor.release();
                    }
                    if (mediaMuxer != null) {
                        try {
                            mediaMuxer.release();
                        } catch (IllegalStateException releaseError) {
                            releaseError.printStackTrace();
                        }
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    view.showMessage(context.getString(R.string.audioGenerationFailure), 0);
                }
            }
        }, 1000);

    }

    /**
     * Posts the extracted audio to ServerApi.audioToText. Success is moved to the UI thread, which
     * requires context to be an Activity, and appends the text to the editor text for
     * view.getSuccess; failure shows the generic conversion failure text.
     */
    public void uploadAudioFile(final Context context, File file) {
        HttpParams params = ApiClient.getInstance().getHttpParams();
        params.put("file", file);
        ServerApi.audioToText(context, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                onSuccess((String) object);
            }

            public void onSuccess(final String object) {


                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        BaseResult<String> data = JsonUtils.getInstance().fromJson(object, BaseResult.class);
                        view.showMessage(context.getString(R.string.successfullyConverted), 0);
                        view.getSuccess(contentEditText.getText().toString() + data.getData(), 0);
                    }
                });

            }

            @Override
            public void onFailure(String error, int errorNo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                view.showMessage(context.getString(R.string.conversionFailure), 0);
            }
        });
    }


    private void openImageGallery(Activity activity) {


        // Single image selection with no camera, crop, preview or compression. The result comes
        // back under REQUEST_CAMERA to onActivityResult.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .enableCrop(false)
                .previewImage(false)
                .compress(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(false)
                .minimumCompressSize(5 * 1024 * 1024)
                .setOutputCameraPath(FileUtils.getSaveFolder(StorageConfig.PHONE_PHOTO_DIR).getAbsolutePath())// 自定义拍照保存路径
                .compressSavePath(FileUtils.getSaveFolder(StorageConfig.PHONE_PHOTO_DIR).getAbsolutePath())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    @Override
    public void clearText(Context context, EditText editText) {
        if (isVoiceRecording) {
            ToastUtils.toast(context.getString(R.string.
                    scriptBeingRecorded));
            return;
        }

        long currentClickTime = System.currentTimeMillis();
        // Example: a first tap at 10000 ms is more than 2000 after 0, so it only arms and stores
        // 10000. A tap at 11500, a gap of 1500, clears. The stored time is not moved on clear, so
        // a tap at 11900 clears again.
        if (currentClickTime - lastClearClickTime > 2000) {
            ToastUtils.toast(context.getString(R.string.
                    clickAgainClearLines));
            lastClearClickTime = currentClickTime;
        } else {
            editText.setText("");
            ToastUtils.toast(context.getString(R.string.clearSuccess));
        }
    }

    /**
     * Built on first use in showGenerateTextDialog and cancelled in onDestroy.
     */
    private GenerateTextDialog generateTextDialog = null;

    /**
     * 生成文案文本输入界面
     */
    @Override
    public void showGenerateTextDialog(Context context, String pid, int pos, EditText editText) {

        // An empty editor gets the enter-content message instead of the dialog. The dialog is
        // built once and reused, and setContent runs after show, only when the dialog was not
        // already showing.
        if (StringUtils.isEmpty(editText.getText().toString())) {
            view.showMessage(context.getString(R.string.enterContentComputer), 0);
            return;
        }

        if (generateTextDialog == null) {
            generateTextDialog = new GenerateTextDialog(context);
        }

        if (generateTextDialog != null && !generateTextDialog.isShowing()) {
            generateTextDialog.show();
            generateTextDialog.setContent(pos, editText.getText().toString(), 0, pid);
        }

    }

    @Override
    public void onDestroy() {
        rxPermissions = null;

        if (mInit) {
            VoiceRecognizer.destroy();
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = null;

        // Drops delayed image uploads still waiting on the shared handler.
        // The recognizer is destroyed only if it was set up.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        if (voiceInputDialog != null) {
            voiceInputDialog.cancel();
        }
        voiceInputDialog = null;

        if (generateTextDialog != null) {
            generateTextDialog.cancel();
        }
        generateTextDialog = null;
    }

}
