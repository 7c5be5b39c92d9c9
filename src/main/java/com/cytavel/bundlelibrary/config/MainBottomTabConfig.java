package com.cytavel.bundlelibrary.config;

/**
 * Names of the main page's bottom tabs: TAG_* are the tags the tabs register under, TAB_* the tab
 * types that sub page routes name.
 */
public final class MainBottomTabConfig {
    public static final String TAG_HOME = "home";
    public static final String TAG_SCAN = "scan";
    public static final String TAG_MOMENT = "moment";
    public static final String TAG_EVENT = "event";
    public static final String TAG_TAB_DRIVER = "driver";

    public static final String TAB_HOME = "tab_home";
    public static final String TAB_DRIVER = "tab_driver";
    public static final String TAB_MEDIA = "tab_media";
    public static final String TAB_WALLET = "tab_wallet";
    public static final String TAB_ME = "tab_me";

    private MainBottomTabConfig() {
    }
}
