/*
 * Stand-in for the UMeng share SDK (plain stand-in, not rebuilt): the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
