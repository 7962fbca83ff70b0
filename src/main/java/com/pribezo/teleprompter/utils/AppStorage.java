package com.pribezo.teleprompter.utils;

import android.content.Context;

import com.common.cklibrary.common.StorageConfig;
import com.kymjs.common.FileUtils;

import java.io.File;

/**
 * 下载文件的存放位置
 */
public class AppStorage {

    public static File getDownloadDir(Context context) {
        return FileUtils.getSaveFolder(StorageConfig.DOWNLOAD_DIR);
    }

    /**
     * 下载目录下，以地址最后一段为文件名
     */
    public static File getDownloadFile(Context context, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return new File(getDownloadDir(context), name);
    }
}
