/*
 * Wraps RxVolley requests and turns raw responses into ResponseCallback results. get, postJson and
 * postForm differ only in method and content type and all go through send. Transport success goes
 * to sendSuccess, which checks the envelope code, and transport errors go straight to sendError.
 * Callers receive either onSuccess with the whole raw body or onFailure with a message and code.
 */
package com.common.cklibrary.utils.http;

import android.content.Context;

import com.common.cklibrary.R;
import com.common.cklibrary.entity.BaseResult;
import com.common.cklibrary.utils.JsonUtils;
import com.kymjs.common.Log;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

/**
 * 发送请求并按 {"code":200,"msg":"SUCCESS","data":...} 解析结果：
 * code 200 回调 onSuccess（完整的返回内容），其他 code 回调 onFailure(msg, code)。
 * 请求以 context 的类名为 tag，界面关闭时按类名取消。
 */
public class RequestHelper {

    /**
     * 无请求体（GET），参数拼在地址上
     */
    public static void get(Context context, String url, HttpParams params, ResponseCallback<String> callback) {
        send(context, url, RxVolley.Method.GET, RxVolley.ContentType.FORM, params, callback);
    }

    /**
     * Json 请求体（putJsonParams）
     */
    public static void postJson(Context context, String url, HttpParams params, ResponseCallback<String> callback) {
        send(context, url, RxVolley.Method.POST, RxVolley.ContentType.JSON, params, callback);
    }

    /**
     * 表单请求体（put），有文件时为 multipart
     */
    public static void postForm(Context context, String url, HttpParams params, ResponseCallback<String> callback) {
        send(context, url, RxVolley.Method.POST, RxVolley.ContentType.FORM, params, callback);
    }

    private static void send(final Context context, String url, int method, int contentType, HttpParams params,
                             final ResponseCallback<String> callback) {
        Log.d("RequestHelper", url);
        // context must be non-null, since its class name becomes the request tag.
        new RxVolley.Builder()
                .url(url)
                .httpMethod(method)
                .contentType(contentType)
                .params(params)
                .setTag(context.getClass().getName())
                .callback(new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        // Responses from the network are always code-checked. Only direct callers
                        // can pass false.
                        sendSuccess(context, t, true, callback);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        sendError(context, errorNo, strMsg, callback);
                    }
                })
                .doTask();
    }

    /**
     * @param checkCode true 时按 code 判断成功与否，false 时直接回调 onSuccess
     */
    public static void sendSuccess(Context context, String result, boolean checkCode, ResponseCallback<String> callback) {
        Log.d("RequestHelper", result);
        if (!checkCode) {
            callback.onSuccess(result);
            return;
        }
        // The raw BaseResult is used only for code and msg. The data part is read but ignored, and
        // the caller gets the unparsed string.
        BaseResult resultBean = JsonUtils.fromJson(result, BaseResult.class);
        if (resultBean == null) {
            // Text that is not JSON, such as a plain HTML error page, makes fromJson return null
            // and is reported with code -1 and a localised message.
            sendError(context, -1, context.getString(R.string.serverReturnsDataNullJsonError), callback);
        } else if (resultBean.getCode() == 200) {
            // The callback gets the full JSON text, for example
            // {"code":200,"msg":"SUCCESS","data":{...}}, and must parse data itself.
            callback.onSuccess(result);
        } else {
            // For example, {"code":500,"msg":"busy"} becomes onFailure("busy", 500).
            sendError(context, resultBean.getCode(), resultBean.getMsg(), callback);
        }
    }

    public static void sendError(Context context, int errorCode, String msg, ResponseCallback callback) {
        Log.d("RequestHelper", errorCode + " " + msg);
        // The argument order flips here: the message comes first, then the code.
        callback.onFailure(msg, errorCode);
    }
}
