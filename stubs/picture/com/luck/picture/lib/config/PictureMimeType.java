/*
 * Stand-in for PictureSelector's media kinds (com.luck.picture.lib).
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
