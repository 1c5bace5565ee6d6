/*
 * Holds app-wide constants: preference keys, service ids, a refresh delay, the main-screen event
 * types and the text size values. Everything is static, so it is read directly without creating an
 * instance.
 */
package com.android.xiaomolongstudio.weiyan.util;

/**
 * APP相关配置
 *
 */

public class AppConfig {

    public static final int REFRESH_DELAY = 1000;

    public static final String VERSION_CODE = "Version_Code";

    public static final String NOTICE_CODE = "NoticeCode";

    public static final String HEADER_IMAGE_URL = "headerImageUrl";

    public static final String USER_NAME = "userName";

    /**
     * QQ APPID
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * APPID
     */
    public static final String APPId = "YOUR_APP_ID";

    /**
     * BannerPosId
     *
     */
    public static final String BannerPosId = "YOUR_BANNER_POS_ID";

    /**
     * 主界面事件
     *
     */
    public  enum MainEvent{
        COMMENT_COMPLETE, UPDATE_HEADER_IMAGE, DELETE_HEADER_IMAGE,CHANGE_THEME;
    }

    /**
     * 默认尺寸
     */
    public static String DEFAULT_SIZE = "default_size";
    /**
     * 中尺寸
     */
    public static String MIDDLE_SIZE = "middle_size";
    /**
     * 大尺寸
     */
    public static String LARGE_SIZE = "large_size";
    /**
     * 超大尺寸
     */
    public static String SUPER_LARGE = "super_large";

    /**
     * 保存字体尺寸key
     */
    public static String FONT_SIZE_KEY = "FontSize";

    /**
     * 广告KEY
     */
    public static String KEY_AD_MOGO = "YOUR_AD_KEY";

    /**
     * QQ分享appid
     */
    public static String QQ_SHARE_APPID = "YOUR_QQ_SHARE_APP_ID";
}
