/*
 * Supplies UploadManager objects for Qiniu uploads, either a shared one with default settings or a
 * new one for a given Configuration.
 */
package com.pribezo.teleprompter.api.qiniu;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * 七牛上传管理
 */
public class QiniuClient {

    private static QiniuClient instance;

    private final UploadManager uploadManager;

    private QiniuClient(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    /**
     * 默认配置
     */
    public static synchronized QiniuClient getInstance() {
        // Creation is lazy and synchronized, so concurrent first calls still create a single
        // shared instance.
        if (instance == null) {
            instance = new QiniuClient(new UploadManager());
        }
        return instance;
    }

    /**
     * 按指定配置新建（如断点续传）
     */
    public static QiniuClient withConfiguration(Configuration configuration) {
        // Each call builds a new client that is not stored in instance, so getInstance keeps
        // returning the default one.
        return new QiniuClient(new UploadManager(configuration));
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
