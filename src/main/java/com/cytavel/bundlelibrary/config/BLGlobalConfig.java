/*
 * Holds app-wide constants and resolves identifiers lazily. Each getter reads a value from the
 * application's manifest metadata on first use, falls back to a built-in default when that value
 * is missing or empty, and keeps the result in a private static cache. The public static fields
 * hold the values fetched while the class initializes. Assigning one of them does not change what
 * the matching getter returns.
 */
package com.cytavel.bundlelibrary.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;

/**
 * 全局配置
 */

public class BLGlobalConfig {

    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Keys looked up with MetaDataUtils.getMetaDataInApp; a non-empty meta-data entry under one of
     * these keys in the app manifest overrides the matching default below.
     */
    private static final String SYSTEM_CODE_META_KEY = "SYSTEM_CODE_KEY";
    private static final String WX_APP_ID_META_KEY = "WX_APP_ID";
    private static final String QQ_APP_ID_META_KEY = "QQ_APP_ID";
    private static final String SINA_APP_ID_META_KEY = "SINA_APP_ID";

    private static final String DEFAULT_SYSTEM_CODE = "62";
    private static final String DEFAULT_WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String DEFAULT_QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String DEFAULT_SINA_APP_ID = "YOUR_SINA_APP_ID";

    /**
     * HASH KEY
     */
    public static final String HASH_KEY = "YOUR_HASH_KEY";

    public static final String SYSTEM_CONFIG_FILE = "system.cfg";
    public static final String SYSTEM_ID_CONFIG_FILE = "systemid.cfg";

    public static String systemCode = getSystemCode();
    public static String wxAppId = getWxAppId();
    public static String qqAppId = getQqAppId();
    public static String sinaAppId = getSinaAppId();

    private static String systemCodeCache = null;
    private static String wxAppIdCache = null;
    private static String qqAppIdCache = null;
    private static String sinaAppIdCache = null;

    /**
     * Null and empty both count as unset, so an empty metadata value also yields
     * DEFAULT_SYSTEM_CODE. Because the default is non-empty, the cache holds a non-empty string
     * after this runs. Later calls then return it without reading metadata again.
     */
    public static String getSystemCode() {
        if (TextUtils.isEmpty(systemCodeCache)) {
            systemCodeCache = MetaDataUtils.getMetaDataInApp(SYSTEM_CODE_META_KEY);
            if (TextUtils.isEmpty(systemCodeCache)) {
                systemCodeCache = DEFAULT_SYSTEM_CODE;
            }
        }
        return systemCodeCache;
    }

    /**
     * Same read-once-with-default pattern as getSystemCode, keyed by WX_APP_ID_META_KEY;
     * getQqAppId and getSinaAppId follow it too.
     */
    public static String getWxAppId() {
        if (TextUtils.isEmpty(wxAppIdCache)) {
            wxAppIdCache = MetaDataUtils.getMetaDataInApp(WX_APP_ID_META_KEY);
            if (TextUtils.isEmpty(wxAppIdCache)) {
                wxAppIdCache = DEFAULT_WX_APP_ID;
            }
        }
        return wxAppIdCache;
    }

    public static String getQqAppId() {
        if (TextUtils.isEmpty(qqAppIdCache)) {
            qqAppIdCache = MetaDataUtils.getMetaDataInApp(QQ_APP_ID_META_KEY);
            if (TextUtils.isEmpty(qqAppIdCache)) {
                qqAppIdCache = DEFAULT_QQ_APP_ID;
            }
        }
        return qqAppIdCache;
    }

    public static String getSinaAppId() {
        if (TextUtils.isEmpty(sinaAppIdCache)) {
            sinaAppIdCache = MetaDataUtils.getMetaDataInApp(SINA_APP_ID_META_KEY);
            if (TextUtils.isEmpty(sinaAppIdCache)) {
                sinaAppIdCache = DEFAULT_SINA_APP_ID;
            }
        }
        return sinaAppIdCache;
    }
}
