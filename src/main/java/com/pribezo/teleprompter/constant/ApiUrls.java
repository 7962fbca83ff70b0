/*
 * Builds every server endpoint as a constant by appending a relative path to BASE_URL, so all
 * requests follow one configurable server address. BASE_URL comes from a system property rather
 * than a compile-time constant, so every concatenation below runs once, when the class is first
 * initialized. The property must therefore be set before this class is first touched. Setting it
 * later does not change any URL that has already been built.
 */
package com.pribezo.teleprompter.constant;

/**
 * 服务器接口地址。服务器的基地址取自系统属性 teleprompter.api（默认本机回环地址）。
 */
public class ApiUrls {

    /**
     * Read once when the class loads. The value must end with a slash, because every path below is
     * appended without one: a base of host:port/ plus api/user/info gives host:port/api/user/info.
     */
    public static final String BASE_URL = System.getProperty("teleprompter.api", "http://127.0.0.1:18080/");

    /** 七牛上传凭证 */
    public static final String QINIU_TOKEN_URL = BASE_URL + "api/qiniu/token";
    /** 登录，取 appToken */
    public static final String ACCESSTOKEN = BASE_URL + "api/user/accessToken";
    /** 用户信息 */
    public static final String USERINFO = BASE_URL + "api/user/info";
    /** 首页台本和文件夹列表 */
    public static final String TAIBEN_LIST_URL = BASE_URL + "api/taiben/list";
    /** 文件夹内的台本 */
    public static final String FOLDER_CONTENTS_URL = BASE_URL + "api/taiben/folderContents";
    /** 修改单个台本所在的文件夹 */
    public static final String SET_TAIBEN_FOLDER_URL = BASE_URL + "api/taiben/setPid";
    /** 文件夹列表 */
    public static final String FOLDER_LIST_URL = BASE_URL + "api/folder/list";
    /** 新建文件夹 */
    public static final String ADD_FOLDER_URL = BASE_URL + "api/folder/add";
    /** 移动台本到文件夹 */
    public static final String MOVE_TAIBEN_URL = BASE_URL + "api/taiben/move";
    /** 文件转文字 */
    public static final String FILE_TO_TEXT_URL = BASE_URL + "api/convert/file";
    /** 链接转文字 */
    public static final String LINK_TO_TEXT_URL = BASE_URL + "api/convert/link";
    /** 视频链接解析 */
    public static final String VIDEOURL = BASE_URL + "api/convert/videoUrl";
    /** 图片转文字 */
    public static final String IMAGE_TO_TEXT_URL = BASE_URL + "api/convert/image";
    /** 音频转文字 */
    public static final String AUDIO_TO_TEXT_URL = BASE_URL + "api/convert/audio";
    /** 新建台本 */
    public static final String ADD_TAIBEN_URL = BASE_URL + "api/taiben/add";
    /** 每日签到 */
    public static final String SIGN_IN_URL = BASE_URL + "api/user/signIn";
    /** 邀请好友信息 */
    public static final String INVITE_INFO_URL = BASE_URL + "api/invite/info";
    /** 使用一次免费次数 */
    public static final String REQUEST_WITH_APP_TOKEN18_URL = BASE_URL + "api/user/useCount";
    /**
     * These constants follow the same BASE_URL-plus-path pattern as the documented endpoints.
     * Starting a path with a slash would produce a double slash after BASE_URL.
     */
    public static final String REQUEST_WITH_APP_TOKEN19_URL = BASE_URL + "api/token19";
    public static final String REQUEST_WITH_APP_TOKEN20_URL = BASE_URL + "api/token20";
    public static final String REQUEST_WITH_APP_TOKEN21_URL = BASE_URL + "api/token21";
    public static final String REQUEST_WITH_APP_TOKEN22_URL = BASE_URL + "api/token22";
    public static final String REQUEST_WITH_APP_TOKEN23_URL = BASE_URL + "api/token23";
    /** 修改台本 */
    public static final String UPDATE_URL = BASE_URL + "api/taiben/update";
    /** 删除台本或文件夹 */
    public static final String DELETE_URL = BASE_URL + "api/taiben/delete";
    public static final String REQUEST_PLAIN1_URL = BASE_URL + "api/plain1";
    public static final String REQUEST_PLAIN2_URL = BASE_URL + "api/plain2";
    public static final String REQUEST_PLAIN3_URL = BASE_URL + "api/plain3";
    public static final String REQUEST_PLAIN4_URL = BASE_URL + "api/plain4";
    public static final String REQUEST_PLAIN5_URL = BASE_URL + "api/plain5";
    /** 视频教程列表 */
    public static final String TUTORIAL_LIST_URL = BASE_URL + "api/tutorial/list";
    /** 轮播图 */
    public static final String BANNER_LIST_URL = BASE_URL + "api/banner/list";
    public static final String REQUEST_PLAIN8_URL = BASE_URL + "api/plain8";
    public static final String REQUEST_PLAIN9_URL = BASE_URL + "api/plain9";
    public static final String REQUEST_PLAIN10_URL = BASE_URL + "api/plain10";
}
