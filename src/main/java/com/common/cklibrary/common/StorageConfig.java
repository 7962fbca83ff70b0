/*
 * Shared constants for a file name, relative storage directories, size limits, buffer size, retry
 * interval and timeout.
 */
package com.common.cklibrary.common;

public class StorageConfig {
    /**
     * These String paths and retryInterval are not final, so any code can change them at runtime
     * for every reader.
     */
    public static String FILENAME = "tcqShare";
    public static String CACHE_DIR = "TCQ/Cache";
    public static String PHOTO_CACHE_DIR = "TCQ/PhotoCache";
    public static String VOICE_CACHE_DIR = "TCQ/VoiceCache";
    public static String PHONE_PHOTO_DIR = "TCQ/PhonePhoto";
    public static String VIDEO_CACHE_DIR = "TCQ/VideoCache";
    public static String DOWNLOAD_DIR = "TCQ/Download";
    public static String PHONE_LOG_DIR = "TCQ/PhoneLog";
    public final static int CACHE_SIZE = 500000000;
    public final static long MAX_HEAP_SIZE = 2146435072L;
    /**
     * 1024 * 1024 * 1024 = 1073741824, which fits in int before widening to long; MAX_FILE_SIZE
     * below evaluates to 5242880.
     */
    public final static long LARGE_SIZE = 1024 * 1024 * 1024;
    public final static long MIN_FREE_SPACE = 150000000L; // 150M
    public final static int BUFFER_SIZE = 32768; // 32K
    public final static int MAX_FILE_SIZE = 1024 * 1024 * 5; // 5M
    public static int retryInterval = 1000;
    public final static int TIMEOUT_MS = 3000;
    //频闪灯默认设置信息key
    public static final String FLASH_SET_INFO_KEY = "flash_set_info";
    public static final String TELEPROMPTER_SET_INFO_KEY = "teleprompter_board_set_info";
    //提词板配置信息key
    public static final String TELEPROMPTER_BOARD_INFO_KEY = "teleprompter_board_set_info";
}
