/*
 * Stand-in for PictureSelector's constants (com.luck.picture.lib): selection modes and the
 * request codes the picker's results come back under.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;
}
