/*
 * Stand-in for the UMeng share SDK (plain stand-in, not rebuilt): a share thumbnail from a resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
