package com.common.cklibrary.utils.http;

/**
 * 请求结果回调
 */
public interface ResponseCallback<T> {

    /**
     * 服务器返回 code 200 时回调，参数为完整的返回内容
     */
    void onSuccess(T response);

    /**
     * 其他 code、网络错误或 appToken 无效（-10001）时回调
     */
    void onFailure(String msg, int errorCode);
}
