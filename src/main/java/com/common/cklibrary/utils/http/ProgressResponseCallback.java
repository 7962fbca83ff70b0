package com.common.cklibrary.utils.http;

/**
 * 带上传进度的请求结果回调
 */
public interface ProgressResponseCallback<T> extends ResponseCallback<T> {

    /**
     * @param progress 百分比（0-100）
     */
    void onProgress(String progress);
}
