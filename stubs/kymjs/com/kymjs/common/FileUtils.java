/*
 * Stand-in for the KJFrame common library's FileUtils (not served by any registry):
 * a named folder on the external storage, created when missing.
 */
package com.kymjs.common;

import android.os.Environment;

import java.io.File;

public final class FileUtils {

    public static File getSaveFolder(String folderName) {
        File file = new File(Environment.getExternalStorageDirectory(), folderName);
        file.mkdirs();
        return file;
    }
}
