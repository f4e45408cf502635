/*
 * Holds the string keys, fixed endpoints and mutable session state that other screens read through
 * static access; the class is final and has no instance members, so nothing is ever constructed.
 * The final strings are compile-time constants, while the non-final fields further down are
 * ordinary static fields that any code may reassign, so they act as process-wide shared state. For
 * example, the withdrawal history screen sends userId and userPwd from here with every page
 * request. Nothing in this class persists those fields, so they start again from their initial
 * values whenever the process restarts.
 */
package com.qh.common;

/**
 * Application Constant config
 */
public final class AppConfig {

    /**
     * SharedPreferences Key List
     */
    // Session Data Key

    public static final String sellerDataKey = "sellerData";

    // User Info Key
    public static final String userNameKey = "UserName";
    /**
     * Key strings are case-sensitive, so "UserName" and "name" are separate entries. Renaming a
     * key here leaves any value stored under the old name unread.
     */
    public static final String userPwdKey = "UserPwd";
    public static final String loginOkKey = "LoginOk";
    public static final String nameKey = "name";
    public static final String imageKey = "image";
    public static final String mobileKey = "mobile";
    public static final String urlKey = "url";
    public static final String qrcodeKey = "qrcode";
    public static final String regionIdKey = "regionId";
    public static final String regionNameKey = "regionName";
    public static final String isPPKey = "isPP";
    public static final String goodsAuthKey = "goodsAuth";

    // 登录方式
    public static final String loginTypeKey = "loginType";

    // App Config
    public static final String pushSwitchKey = "pushSwitch";
    public static final String tmPushBeginKey = "tmPushBegin";
    public static final String tmPushEndKey = "tmPushEnd";
    public static final String pushSwitch2Key = "pushSwitch2";
    public static final String productPostInfoKey = "productPostInfo";
    public static final String productListGuideKey = "productListGuide";
    public static final String productSaveCategoryKey = "productSaveCategory";

    public static final String targetIdKey = "targetId";
    public static final String jpushPlayEndKey = "jpushPlayEnd";
    public static final String rongPlayEndKey = "rongPlayEnd";
    public static final String jpushAlarmTimeKey = "jpushAlarmTime";
    public static final String rongAlarmTimeKey = "rongAlarmTime";

    /**
     * App Constant Value List
     */
    // 微信 & QQ
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";

    /**
     * Starts and ends with a slash, so it can sit between a root and a file name without adding
     * separators.
     */
    public static final String appPath = "/appseller/";

    // Network time out
    public static final long timeoutMillis = 5000;

    /**
     * URL List
     */
    // 卖家版下载主页 (distribution)
    public static final String sellerDownloadPageUrl = "https://www.shop.example/app/download/shop_seller_android";

    // 卖家版版本描述XML (distribution)
    public static final String versionXmlUrl = "https://www.shop.example/app/download/verSeller.xml";

    // App 退货政策(distribution)
    public static final String refundHintUrl = "https://m.shop.example/app/refund_hint.html";

    // 卖家版图标 (distribution)
    public static final String iconUrl = "https://www.shop.example/app/download/icon_seller.png";

    // 卖家版安装包 (distribution)
    public static final String apkUrl = "https://www.shop.example/app/download/shop_android.apk";

    // API服务器地址 (distribution)
    public static final String apiUrl = "https://app.shop.example/api/shop/api.aspx";

    // PP风格API服务器地址 (distribution)
    public static final String ppApiUrl = "https://pp.shop.example/api/api.aspx";

    // 服务端接口地址配置(正式状态)
    public static final String productUrl = "https://m.shop.example/product/";
    /**
     * Ends with "?id=", so the caller appends the raw id directly, while productUrl ends with "/"
     * and takes a path segment instead.
     */
    public static final String goodsInfoUrl = "https://i.shop.example/aspx/two/goodsInfo.aspx?id=";
    public static final String factoryRegistUrl = "https://m.shop.example/FactoryRegist.html";

    /**
     * Session List
     */
    // User Info
    public static String userId = "";
    /**
     * Logged-out defaults are empty strings rather than null, so callers can concatenate them or
     * put them into JSON without a null check. The history request sends them as they stand, even
     * when empty.
     */
    public static String userPwd = "";

    // 是否已登录
    public static boolean loggedIn = false;

    /**
     * The seller profile fields start empty and change only by assignment at runtime. No code here
     * links them to the matching key constants above.
     */
    public static String sellerName = "";
    public static String sellerImage = "";
    public static String sellerMobile = "";
    public static String sellerUrl = "";
    public static String sellerQrcode = "";
    public static String regionId = "";
    public static String regionName = "";

    // App Config
    public static boolean pushSwitchOn = false;

    /**
     * Defaults to false until some code assigns it, like pushSwitchOn.
     */
    public static boolean goodsAuthOn = false;

    // 默认访问服务器地址
    public static String defaultApiUrl = apiUrl;
}
