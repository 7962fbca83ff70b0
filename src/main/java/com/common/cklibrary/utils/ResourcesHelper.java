/*
 * A static holder for one Resources object. It returns null until setResources is called, and each
 * later call replaces the stored value.
 */
package com.common.cklibrary.utils;

import android.content.res.Resources;

/**
 * 保存当前界面的 Resources
 */
public class ResourcesHelper {

    private static Resources resources;

    public static void setResources(Resources res) {
        resources = res;
    }

    public static Resources getResources() {
        return resources;
    }
}
