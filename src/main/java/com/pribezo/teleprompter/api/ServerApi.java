/*
 * Wraps server calls as static methods that hand an HttpParams and a string callback to
 * RequestHelper, using GET, form POST or JSON POST depending on the endpoint. Most calls first go
 * through withValidToken, which checks the network and the stored appToken and its expiry. Only
 * after those checks pass does it run an AuthorizedTask that adds the token as a header and sends
 * the request. The other calls go straight to RequestHelper. Downloads go through RxVolley and
 * report the local path as a JSON BaseResult. Qiniu uploads share the preferences qiNiuToken,
 * qiNiuImgHost and qiNiuImgTime: each upload entry point reuses a fresh token or fetches and
 * stores a new one, then calls a private helper that reads those preferences back.
 */
package com.pribezo.teleprompter.api;

import android.content.Context;

import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.entity.BaseResult;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ProgressResponseCallback;
import com.common.cklibrary.utils.http.RequestHelper;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.common.cklibrary.utils.JsonUtils;
import com.kymjs.common.FileUtils;
import com.kymjs.common.Log;
import com.kymjs.common.NetworkUtils;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.ProgressListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.qiniu.QiniuClient;
import com.pribezo.teleprompter.constant.ApiUrls;
import com.pribezo.teleprompter.entity.QiNiuKeyBean;
import com.pribezo.teleprompter.utils.AppStorage;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务器
 */
public class ServerApi {

    /**
     * 取七牛上传凭证 Params ----> Json String
     */
    public static void fetchQiniuToken(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Runs only after withValidToken has accepted the network and an unexpired appToken. The
        // header sent is a different preference, "token", so a user with a valid appToken but no
        // stored "token" still gets error -10001 with "-10001" as the message.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "token", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                // This is the one call in the class that uses the header name "token"; every other
                // guarded call sends "appToken".
                params.putHeaders("token", token);
                RequestHelper.get(context, ApiUrls.QINIU_TOKEN_URL, params, callback);
            }
        }, callback);
    }

    /**
     * 请求服务器1 Params ----> Json String
     */
    public static void requestPlain1(Context context, HttpParams params, ResponseCallback<String> callback) {
        // Plain calls like this one skip withValidToken, so nothing checks the network or adds a
        // token header before RequestHelper sends the request.
        RequestHelper.postForm(context, ApiUrls.REQUEST_PLAIN1_URL, params, callback);
    }

    /**
     * 请求服务器2 Params ----> Json String
     */
    public static void requestPlain2(Context context, HttpParams params, ResponseCallback<String> callback) {
        // Same shape as requestPlain1, but the params go out as a JSON body through postJson
        // instead of a form.
        RequestHelper.postJson(context, ApiUrls.REQUEST_PLAIN2_URL, params, callback);
    }

    /**
     * 请求服务器3 Params ----> Json String
     */
    public static void requestPlain3(Context context, HttpParams params, ResponseCallback<String> callback) {
        RequestHelper.postJson(context, ApiUrls.REQUEST_PLAIN3_URL, params, callback);
    }

    /**
     * 请求服务器4 Params ----> Json String
     */
    public static void requestPlain4(Context context, HttpParams params, ResponseCallback<String> callback) {
        RequestHelper.postForm(context, ApiUrls.REQUEST_PLAIN4_URL, params, callback);
    }

    /**
     * 请求服务器5 Params ----> Json String
     */
    public static void requestPlain5(Context context, HttpParams params, ResponseCallback<String> callback) {
        RequestHelper.postJson(context, ApiUrls.REQUEST_PLAIN5_URL, params, callback);
    }

    /**
     * TOKEN请求：首页台本和文件夹列表 Params ----> Json String
     */
    public static void listTaiben(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // The task reads appToken again when it runs. An empty value is reported the same way as
        // the guard's own failure, code -10001 with its string form as the message, and no request
        // is sent.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                // The header name matches the preference key it was read from.
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.TAIBEN_LIST_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：文件夹内的台本 Params ----> Json String
     */
    public static void listFolderContents(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Same guard, re-check and header sequence as listTaiben; only the endpoint differs.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.FOLDER_CONTENTS_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：修改单个台本所在的文件夹 Params ----> Json String
     */
    public static void setTaibenFolder(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Moving a single script to a folder is a JSON POST behind the appToken guard.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.SET_TAIBEN_FOLDER_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：文件夹列表 Params ----> Json String
     */
    public static void listFolders(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Folder listing also requires a live appToken, so it fails with -10001 while logged out
        // or after expiry.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.FOLDER_LIST_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：新建文件夹 Params ----> Json String
     */
    public static void addFolder(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Creating a folder follows the guarded JSON POST pattern; folder fields travel in the
        // caller's params.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.ADD_FOLDER_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：移动台本到文件夹 Params ----> Json String
     */
    public static void moveTaiben(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded JSON POST; an expired appToken is cleared by withValidToken before this task
        // could run.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.MOVE_TAIBEN_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：文件转文字 Params ----> Json String
     */
    public static void fileToText(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // The conversion calls (file, link, video link, image, audio) send form POSTs instead of
        // JSON, still with the appToken header.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.FILE_TO_TEXT_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：链接转文字 Params ----> Json String
     */
    public static void linkToText(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Link conversion: guarded form POST; the caller's params carry the link fields.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.LINK_TO_TEXT_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：视频链接解析 Params ----> Json String
     */
    public static void parseVideoUrl(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Video link parsing uses the same guarded form POST path as the other conversion calls.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.VIDEOURL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：图片转文字 Params ----> Json String
     */
    public static void imageToText(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Image conversion: the guard runs first, then the form POST carries the appToken header.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.IMAGE_TO_TEXT_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：音频转文字 Params ----> Json String
     */
    public static void audioToText(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Audio conversion is the last of the guarded form POST conversions.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.AUDIO_TO_TEXT_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：新建台本 Params ----> Json String
     */
    public static void addTaiben(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Creating a script posts JSON with the appToken header.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.ADD_TAIBEN_URL, params, callback);
            }
        }, callback);
    }

    /**
     * 请求：视频教程列表 Params ----> Json String
     */
    public static void listTutorials(Context context, HttpParams params, ResponseCallback<String> callback) {
        // No token guard, so no network or expiry check happens before the request is sent.
        RequestHelper.postJson(context, ApiUrls.TUTORIAL_LIST_URL, params, callback);
    }

    /**
     * TOKEN请求：每日签到 Params ----> Json String
     */
    public static void signIn(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Sign-in, user info and invite info go out through RequestHelper.get, still behind the
        // appToken guard.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.get(context, ApiUrls.SIGN_IN_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：用户信息 Params ----> Json String
     */
    public static void requestUserInfo(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Takes its params from the caller; fetchUserInfo below hits the same USERINFO endpoint
        // with params it builds itself.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.get(context, ApiUrls.USERINFO, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求：邀请好友信息 Params ----> Json String
     */
    public static void fetchInviteInfo(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded GET; the appToken header is put on the caller's params just before sending.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.get(context, ApiUrls.INVITE_INFO_URL, params, callback);
            }
        }, callback);
    }

    /**
     * 请求：轮播图 Params ----> Json String
     */
    public static void listBanners(Context context, HttpParams params, ResponseCallback<String> callback) {
        // Banner list: unguarded JSON POST, callable without a stored appToken.
        RequestHelper.postJson(context, ApiUrls.BANNER_LIST_URL, params, callback);
    }

    /**
     * TOKEN请求服务器18 Params ----> Json String
     */
    public static void requestWithAppToken18(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded GET like signIn, aimed at its own endpoint constant.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.get(context, ApiUrls.REQUEST_WITH_APP_TOKEN18_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求服务器19 Params ----> Json String
     */
    public static void requestWithAppToken19(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded GET; failures before the request are either -1 for no network or -10001 for a
        // missing or expired token.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.get(context, ApiUrls.REQUEST_WITH_APP_TOKEN19_URL, params, callback);
            }
        }, callback);
    }

    /**
     * 请求服务器8 Params ----> Json String
     */
    public static void requestPlain8(Context context, HttpParams params, ResponseCallback<String> callback) {
        // Unguarded GET: no token header and no network pre-check.
        RequestHelper.get(context, ApiUrls.REQUEST_PLAIN8_URL, params, callback);
    }

    /**
     * 请求服务器9 Params ----> Json String
     */
    public static void requestPlain9(Context context, HttpParams params, ResponseCallback<String> callback) {
        // Unguarded GET, same as requestPlain8 apart from the endpoint.
        RequestHelper.get(context, ApiUrls.REQUEST_PLAIN9_URL, params, callback);
    }

    /**
     * TOKEN请求服务器20 Params ----> Json String
     */
    public static void requestWithAppToken20(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded form POST.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.REQUEST_WITH_APP_TOKEN20_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求服务器21 Params ----> Json String
     */
    public static void requestWithAppToken21(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded form POST with the appToken header.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.REQUEST_WITH_APP_TOKEN21_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求服务器22 Params ----> Json String
     */
    public static void requestWithAppToken22(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded JSON POST, unlike its form-posting neighbours.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.REQUEST_WITH_APP_TOKEN22_URL, params, callback);
            }
        }, callback);
    }

    /**
     * TOKEN请求服务器23 Params ----> Json String
     */
    public static void requestWithAppToken23(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        // Guarded form POST.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postForm(context, ApiUrls.REQUEST_WITH_APP_TOKEN23_URL, params, callback);
            }
        }, callback);
    }

    /**
     * 请求服务器10 Params ----> Json String
     */
    public static void requestPlain10(Context context, HttpParams params, ResponseCallback<String> callback) {
        // Unguarded JSON POST.
        RequestHelper.postJson(context, ApiUrls.REQUEST_PLAIN10_URL, params, callback);
    }

    /**
     * Downloads downloadUrl into the file AppStorage derives from that URL. On success it reports
     * that precomputed local path, not the filePath RxVolley passes back, as the data of a
     * BaseResult with code 200 and msg "SUCCESS", serialized to JSON. There is no network or token
     * check first.
     */
    public static void downloadFile(final Context context, String downloadUrl, String fileName, ProgressListener progressListener, final ResponseCallback<String> callback) {
        // Computed before the download starts and held final so the anonymous success callback can
        // capture it and report it.
        final String localPath = AppStorage.getDownloadFile(context, downloadUrl).getAbsolutePath();
        RxVolley.download(localPath, downloadUrl, progressListener,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        BaseResult resultBean = new BaseResult();
                        resultBean.setData(localPath);
                        resultBean.setMsg("SUCCESS");
                        resultBean.setCode(200);
                        JsonUtils.init();
                        RequestHelper.sendSuccess(context, JsonUtils.toJson(resultBean), true, callback);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // Failures log and then pass RxVolley's errorNo and message unchanged to
                        // RequestHelper.sendError.
                        Log.d(errorNo + "====failure" + strMsg);
                        RequestHelper.sendError(context, errorNo, strMsg, callback);
                    }
                });
    }

    /**
     * Same as downloadFile, but RxVolley is given the download directory from AppStorage, and that
     * directory path is what success reports as data.
     */
    public static void downloadToDefaultDir(final Context context, String downloadUrl, ProgressListener progressListener, final ResponseCallback<String> callback) {
        final String path = AppStorage.getDownloadDir(null).getAbsolutePath();
        RxVolley.download(path, downloadUrl, progressListener, new HttpCallback() {
            @Override
            public void onSuccess(String filePath) {
                BaseResult resultBean = new BaseResult();
                resultBean.setData(path);
                resultBean.setMsg("SUCCESS");
                resultBean.setCode(200);
                JsonUtils.init();
                RequestHelper.sendSuccess(context, JsonUtils.toJson(resultBean), true, callback);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Log.d(errorNo + "====failure" + strMsg);
                RequestHelper.sendError(context, errorNo, strMsg, callback);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public static void fetchUserInfo(final Context context, final ResponseCallback<String> callback) {
        // Takes no params from the caller: it builds them from the ApiClient singleton and then
        // sends the same guarded USERINFO GET as requestUserInfo.
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                HttpParams params = ApiClient.getInstance().getHttpParams();
                params.putHeaders("appToken", token);
                RequestHelper.get(context, ApiUrls.USERINFO, params, callback);
            }
        }, callback);
    }

    /**
     * 检查网络和 appToken 是否有效，有效时执行任务，否则回调错误
     */
    public static void withValidToken(final Context context, final AuthorizedTask task, final ResponseCallback callback) {
        // Checks run in order: network, then token present, then token expiry. The first that
        // fails sends its error and returns, so task.execute() runs only when all three pass.
        if (!NetworkUtils.isNetWorkAvailable(context)) {
            RequestHelper.sendError(context, -1, "NetWork err", callback);
            return;
        }
        Log.d("tag", "isNetWorkAvailabletrue");
        // An empty appToken means no usable login. This method also writes an empty value when the
        // token has expired, so later calls stop at this check.
        String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
        if (StringUtils.isEmpty(token)) {
            RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
            return;
        }
        long curTime = System.currentTimeMillis();
        // appTokenExpire is read as seconds, since it is multiplied by 1000 below. Long.decode
        // also reads "0x" hex and treats a leading 0 as octal, and it throws NumberFormatException
        // on text it cannot parse. A missing value becomes 0, which for any current clock counts
        // as expired.
        String restime = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appTokenExpire", "");
        long estime = StringUtils.isEmpty(restime) ? 0l : Long.decode(restime);
        // d is the number of milliseconds left before expiry, minus a 20-second margin. Example:
        // expiry 1,000 s at now = 979,999 ms gives 1,000,000 - 979,999 - 20,000 = 1, so the task
        // runs. At 980,000 ms d is 0 and the token is treated as expired.
        long d = estime * 1000 - curTime - 20 * 1000;
        Log.d("tag", "onSuccess" + d);
        Log.d("tag", "onSuccess1" + curTime);
        if (d <= 0) {
            // Clearing appToken makes every later guarded call fail at the empty-token check until
            // a new token is stored.
            PreferenceHelper.write(context, StorageConfig.FILENAME, "appToken", "");
            RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
            return;
        }

        Log.d("tag", "onSuccess");
        // The task runs synchronously on the caller's thread, and any callback after this point
        // comes from the task itself.
        task.execute();
    }

    /**
     * Holds the request a guarded call wants to send; withValidToken calls execute at most once,
     * and only after every check passes.
     */
    public interface AuthorizedTask {
        void execute();
    }

    /**
     * Posts the caller's params as JSON to UPDATE_URL behind the appToken guard.
     */
    public static void update(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.UPDATE_URL, params, callback);
            }
        }, callback);
    }

    /**
     * Same as update apart from targeting DELETE_URL.
     */
    public static void delete(final Context context, final HttpParams params, final ResponseCallback<String> callback) {
        withValidToken(context, new AuthorizedTask() {
            @Override
            public void execute() {
                String token = PreferenceHelper.readString(context, StorageConfig.FILENAME, "appToken", "");
                if (StringUtils.isEmpty(token)) {
                    RequestHelper.sendError(context, -10001, String.valueOf(-10001), callback);
                    return;
                }
                params.putHeaders("appToken", token);
                RequestHelper.postJson(context, ApiUrls.DELETE_URL, params, callback);
            }
        }, callback);
    }

    /**
     * 请求 access token
     */
    public static void fetchAccessToken(Context context, HttpParams params, final ResponseCallback<String> callback) {
        // No guard: this form POST needs neither a network pre-check nor a stored appToken.
        RequestHelper.postForm(context, ApiUrls.ACCESSTOKEN, params, callback);
    }

    /**
     * 七牛上传文件
     */
    public static void uploadFile(final Context context, final File file, final int type, final UploadOptions options, final ResponseCallback<String> callback) {
        // Token freshness is judged from qiNiuImgTime, which is written in milliseconds whenever a
        // token is fetched. An empty value decodes to 0 and so always forces a fetch.
        long curTime = System.currentTimeMillis();
        String restime = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuImgTime", "");
        long estime = StringUtils.isEmpty(restime) ? 0l : Long.decode(restime);
        // 七牛 token 获取后 8 小时内直接复用
        long d = curTime - estime - 28800000L;
        // Example: a token stored at 1,000,000 ms, with now at 29,800,000, gives d = 0, so the
        // token is reused. One millisecond later a new token is fetched. The reuse path relies on
        // qiNiuToken and qiNiuImgHost as already stored.
        if (d <= 0) {
            doUploadFile(context, file, type, options, callback);
            return;
        }
        HttpParams params = ApiClient.getInstance().getHttpParams();
        // The Qiniu token request goes through fetchQiniuToken, so it needs both a valid
        // appToken and the "token" preference. Its failures reach callback through
        // RequestHelper.sendError.
        fetchQiniuToken(context, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // onSuccess(Object) forwards to onSuccess(String), which is a plain overload in this class,
                // not an override.
                onSuccess((String) result);
            }

            // Runs only when the token request succeeds. It parses the response into QiNiuKeyBean
            // and requires a non-empty auth token before writing any preference.
            public void onSuccess(String result) {
                JsonUtils.init();
                QiNiuKeyBean qiNiuKeyBean = JsonUtils.fromJson(result, QiNiuKeyBean.class);
                if (qiNiuKeyBean == null || StringUtils.isEmpty(qiNiuKeyBean.getData().getAuth_token())) {
                    RequestHelper.sendError(context, -1, context.getString(R.string.serverReturnsDataNullJsonError), callback);
                    return;
                }
                // Token, host and fetch time are all stored before the upload starts, because
                // doUploadFile and its completion handlers read them back from preferences rather
                // than taking them as arguments.
                PreferenceHelper.write(context, StorageConfig.FILENAME, "qiNiuToken", qiNiuKeyBean.getData().getAuth_token());
                PreferenceHelper.write(context, StorageConfig.FILENAME, "qiNiuImgHost", qiNiuKeyBean.getData().getHost());
                // Stored as a millisecond string, the format that both freshness checks decode.
                PreferenceHelper.write(context, StorageConfig.FILENAME, "qiNiuImgTime", String.valueOf(System.currentTimeMillis()));
                doUploadFile(context, file, type, options, callback);
            }

            // Token-request failures, including withValidToken's -1 and -10001, are re-sent
            // through RequestHelper; uploadImageByKey instead hands them straight to
            // callback.onFailure.
            @Override
            public void onFailure(String strMsg, int errorNo) {
                RequestHelper.sendError(context, errorNo, strMsg, callback);
            }
        });
    }


    /**
     * Uploads file with a null storage key and the stored qiNiuToken. Success calls onSuccess with
     * qiNiuImgHost followed by the key the completion handler reports, and failure calls onFailure
     * with code -1. Type 0 uses QiniuClient's shared manager, type 1 a manager with a file
     * recorder; any other type uploads nothing and never invokes callback.
     */
    private static void doUploadFile(final Context context, final File file, int type, final UploadOptions options, final ResponseCallback<String> callback) {
        // Read here rather than passed in, so the caller must have stored a token first.
        final String uploadToken = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuToken");
        String key = null;
        Log.d("ReadFragment", "key" + key);
        switch (type) {
            case 0:
                QiniuClient.getInstance().getUploadManager().put(file.getPath(), key, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        Log.d("ReadFragment", "key" + key + "responseInfo" + JsonUtils.toJson(respInfo) + "jsObj:" + jsonData);
                        // Success is decided only by respInfo.isOK(); jsonData is only logged on
                        // this path.
                        if (respInfo.isOK()) {
                            String userImgHost = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuImgHost");
                            // No separator is inserted between the host and the key.
                            String url = userImgHost + key;
                            Log.i("ReadFragment", "complete: " + url);
                            callback.onSuccess(url);
                        } else {
                            // Image failures use the failedUploadPicture string with code -1,
                            // whatever error the SDK reported.
                            callback.onFailure(context.getString(R.string.failedUploadPicture), -1);
                        }
                    }
                }, options);
                break;
            case 1:
                // Recorder state goes under the app cache folder named by StorageConfig.CACHE_DIR.
                File dir = FileUtils.getSaveFolder(StorageConfig.CACHE_DIR);
                String videoPath = dir.getAbsolutePath();
                FileRecorder recorder = null;
                // Any exception from the constructor is swallowed, so the upload still proceeds.
                try {
                    recorder = new FileRecorder(videoPath);
                } catch (Exception e) {
                    // 创建失败时 recorder 保持为 null
                }
                KeyGenerator keyGen = new KeyGenerator() {
                    @Override
                    public String gen(String key, File file) {
                        // The record name is the upload key, then "_._", then the reversed
                        // absolute path. For example, key "k" and /a/b.mp4 give "k_._4pm.b/a/", so
                        // the same key and file always map to the same record.
                        String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                        return path;
                    }
                };
                // 初始化参数
                Configuration.Builder builder = new Configuration.Builder();
                // Recorder and key generator are attached before build(); the manager comes from
                // withConfiguration instead of getInstance().
                builder.recorder(recorder, keyGen);
                // 实例化Upload manager
                UploadManager uploadManager = QiniuClient.withConfiguration(builder.build()).getUploadManager();
                // 上传文件
                uploadManager.put(file.getPath(), key, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        Log.d("ReadFragment", "key" + key + "responseInfo" + JsonUtils.toJson(respInfo) + "jsObj:" + jsonData);
                        // Same success rule as type 0; only the failure message changes, to
                        // failedUploadVideo.
                        if (respInfo.isOK()) {
                            String userImgHost = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuImgHost");
                            String url = userImgHost + key;
                            Log.i("ReadFragment", "complete: " + url);
                            callback.onSuccess(url);
                        } else {
                            callback.onFailure(context.getString(R.string.failedUploadVideo), -1);
                        }
                    }
                }, options);
                break;
        }
    }


    /**
     * 七牛上传本地文件，成功后回调 host 与服务端返回的 name 拼接的地址
     *
     * @param key  本地文件路径
     * @param type 0 图片  1 视频（视频上传时 callback 需为 ProgressResponseCallback）
     */
    public static void uploadImageByKey(final Context context, final String key, final int type, final ResponseCallback<String> callback) {
        // Same fetch-or-reuse flow as uploadFile, but with a 12-hour window of 43,200,000 ms
        // against the same qiNiuImgTime. A token older than 8 hours is therefore refreshed by
        // uploadFile but still reused here.
        long curTime = System.currentTimeMillis();
        String restime = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuImgTime", "");
        long estime = StringUtils.isEmpty(restime) ? 0l : Long.decode(restime);
        // 七牛 token 获取后 12 小时内直接复用
        long d = curTime - estime - 43200000L;
        // Example: a token stored at 1,000,000 ms, with now at 44,200,000, gives d = 0, so the
        // token is reused; any later moment fetches a new one.
        if (d <= 0) {
            doUploadImageByKey(context, key, type, callback);
            return;
        }
        HttpParams params = ApiClient.getInstance().getHttpParams();
        // Token response handling matches uploadFile, except that errors go directly to
        // callback.onFailure.
        fetchQiniuToken(context, params, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                onSuccess((String) result);
            }

            public void onSuccess(String result) {
                JsonUtils.init();
                QiNiuKeyBean qiNiuKeyBean = JsonUtils.fromJson(result, QiNiuKeyBean.class);
                // A null bean or an empty auth token is reported as serverReturnsDataNullJsonError
                // with code -1, and nothing is stored.
                if (qiNiuKeyBean == null || StringUtils.isEmpty(qiNiuKeyBean.getData().getAuth_token())) {
                    callback.onFailure(context.getString(R.string.serverReturnsDataNullJsonError), -1);
                    return;
                }
                // Writes the same three preferences as uploadFile, so both upload paths share one
                // cached token.
                PreferenceHelper.write(context, StorageConfig.FILENAME, "qiNiuToken", qiNiuKeyBean.getData().getAuth_token());
                PreferenceHelper.write(context, StorageConfig.FILENAME, "qiNiuImgHost", qiNiuKeyBean.getData().getHost());
                PreferenceHelper.write(context, StorageConfig.FILENAME, "qiNiuImgTime", String.valueOf(System.currentTimeMillis()));
                doUploadImageByKey(context, key, type, callback);
            }

            @Override
            public void onFailure(String strMsg, int errorNo) {
                // Passes the message and code through without RequestHelper.
                callback.onFailure(strMsg, errorNo);
            }
        });
    }

    /**
     * Here key is a local file path, the file to upload, and null is passed as the storage key.
     * The resulting URL appends the "name" field of the server's JSON reply to qiNiuImgHost. Types
     * other than 0 and 1 do nothing.
     */
    private static void doUploadImageByKey(final Context context, final String key,
                                           final int type,
                                           final ResponseCallback<String> callback) {
        // Read after any refresh by uploadImageByKey, so it sees the newly stored token.
        final String uploadToken = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuToken");
        Log.d("ReadFragment", "key" + null);
        if (type == 0) {
            // Image uploads use the shared manager and pass no UploadOptions.
            QiniuClient.getInstance().getUploadManager().put(key, null, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                    Log.d("ReadFragment", "key" + key + "responseInfo" + JsonUtils.toJson(respInfo) + "jsObj:" + jsonData);
                    if (respInfo.isOK()) {
                        String userImgHost = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuImgHost");
                        String url = null;
                        try {
                            // getString throws JSONException when "name" is missing; that becomes
                            // onFailure with code -1, and onSuccess is not called.
                            url = userImgHost + jsonData.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(context.getString(R.string.failedUploadPicture), -1);
                            return;
                        }
                        Log.i("ReadFragment", "complete: " + url);
                        callback.onSuccess(url);
                    } else {
                        callback.onFailure(context.getString(R.string.failedUploadPicture), -1);
                    }
                }
            }, null);
        } else if (type == 1) {
            // Video uploads persist recorder state in the cache folder, just like doUploadFile's
            // type 1.
            File dir = FileUtils.getSaveFolder(StorageConfig.CACHE_DIR);
            String videoPath = dir.getAbsolutePath();
            FileRecorder recorder = null;
            try {
                recorder = new FileRecorder(videoPath);
            } catch (Exception e) {
                // 创建失败时 recorder 保持为 null
            }
            // Same record-name rule as doUploadFile: key, "_._", then the reversed absolute path.
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                    return path;
                }
            };
            // 初始化参数
            Configuration.Builder builder = new Configuration.Builder();
            // Recorder settings must be on the builder before build() for the new manager to use
            // them.
            builder.recorder(recorder, keyGen);
            // 实例化Upload manager
            UploadManager uploadManager = QiniuClient.withConfiguration(builder.build()).getUploadManager();
            // 上传文件
            uploadManager.put(key, null, uploadToken, new UpCompletionHandler() {
                // Success needs both respInfo.isOK() and a "name" field in jsonData.
                @Override
                public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                    Log.d("ReadFragment", "key" + key + "responseInfo" + JsonUtils.toJson(respInfo) + "jsObj:" + jsonData);
                    if (respInfo.isOK()) {
                        String userImgHost = PreferenceHelper.readString(context, StorageConfig.FILENAME, "qiNiuImgHost");
                        String url = null;
                        try {
                            // A missing "name" reports failedUploadPicture even on this video
                            // path.
                            url = userImgHost + jsonData.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(context.getString(R.string.failedUploadPicture), -1);
                            return;
                        }
                        Log.i("ReadFragment", "complete: " + url);
                        callback.onSuccess(url);
                    } else {
                        callback.onFailure(context.getString(R.string.failedUploadVideo), -1);
                    }
                }
            }, new UploadOptions(new HashMap<String, String>(), null, false, new UpProgressHandler() {
                // percent is treated as a fraction. For example, 0.456 times 100 is 45.6, which
                // the int cast truncates to "45". The cast to ProgressResponseCallback throws
                // ClassCastException if callback is any other type.
                @Override
                public void progress(String s, double percent) {
                    Log.i("qiniu", s + ": " + percent);
                    ((ProgressResponseCallback) callback).onProgress(String.valueOf((int) (percent * 100)));
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // Always returns false, so this upload is never cancelled from here.
                    return false;
                }
            }));
        }
    }
}
