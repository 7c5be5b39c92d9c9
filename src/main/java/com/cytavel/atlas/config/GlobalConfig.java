/*
 * Holds shared constants: numeric limits, string keys and names, and two string arrays. One array
 * lists Android permission names and the other lists scene names. A static initializer fills both
 * arrays when the class is loaded.
 */
package com.cytavel.atlas.config;

public class GlobalConfig
{
  public static final String[] AppNecessaryPermissions;
  public static final String[] DYNAMIC_CONFIG_SCENE;
  public static final String KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME = "key_sp_system_notice_switch_config_cache_time";
  public static final int MAP_DEFAULT_RADIUS = 2000;
  public static final int MAP_REFRESH_TIME = 4000;
  public static final int MAX_CAMERACHANGE_DISTANCE = 100;
  public static final String METADATA_KEY_AB_TEST_APP_NAME = "AB_TEST_APP_NAME";
  public static final String METADATA_KEY_APM_APP_KEY = "APM_APP_KEY";
  public static final String METADATA_KEY_APP_ID = "APP_ID_KEY";
  public static final String METADATA_KEY_MAP_STYLE_ID = "MAP_STYLE_ID_KEY";
  public static final String METADATA_KEY_ROUTE_HOST = "ROUTE_HOST_KEY";
  public static final String METADATA_KEY_ROUTE_SCHEME = "ROUTE_SCHEME_KEY";
  public static final String METADATA_KEY_SIGNALL_HOST = "SIGNALL_HOST";
  public static final String METADATA_KEY_SIGNALL_SCHEME = "SIGNALL_SCHEME";
  public static final String METADATA_KEY_SYSTEM_CODE = "SYSTEM_CODE_KEY";
  public static final String METADATA_KEY_TANGRAM_APP_CODE = "TANGRAM_APP_CODE";
  public static final String METADATA_KEY_UM_APP_KEY = "UM_APP_KEY";
  public static final String METADATA_KEY_WX_APP_ID = "WX_APP_ID";
  public static final int MIN_APPLY_PARK_RADIUS = 200;
  public static final String NEED_LOGIN = "needLogin";
  public static final int NORM_PARK_RADIUS = 3000;
  public static final String PHONE_QUICK_LOGIN_CMCC_APPID = "YOUR_CMCC_APP_ID";
  public static final String PHONE_QUICK_LOGIN_CMCC_APPKEY = "YOUR_CMCC_APP_KEY";
  public static final String PHONE_QUICK_LOGIN_FEIGE_APPID = "YOUR_FEIGE_APP_ID";
  public static final String PHONE_QUICK_LOGIN_FEIGE_APPKEY = "YOUR_FEIGE_APP_KEY";
  public static final String PHONE_QUICK_LOGIN_MOBTECH_APPKEY = "YOUR_MOBTECH_APP_KEY";
  public static final String PHONE_QUICK_LOGIN_MOBTECH_APPSECRET = "YOUR_MOBTECH_APP_SECRET";
  public static final String PHONE_QUICK_LOGIN_ONELOGNIN_APPID = "YOUR_ONELOGIN_APP_ID";
  public static final String PHONE_QUICK_LOGIN_ONELOGNIN_APPKEY = "YOUR_ONELOGIN_APP_KEY";
  public static final String SP_SYSTEM_NOTICE_SWITCH = "sp_system_notice_switch";
  public static final String WECHAT_AUTH_FINISH_ACTION = "com.cytavel.wechat.auth.finish";

  /**
   * This block runs once during class initialization, before any other code can read either array,
   * so outside readers never see them unset.
   */
  static
  {
    // The size 5 matches the five assignments below. Adding a permission without raising it makes
    // index 5 throw ArrayIndexOutOfBoundsException while the class loads.
    String[] permissions = new String[5];
    permissions[0] = "android.permission.ACCESS_FINE_LOCATION";
    permissions[1] = "android.permission.ACCESS_COARSE_LOCATION";
    permissions[2] = "android.permission.READ_PHONE_STATE";
    permissions[3] = "android.permission.WRITE_EXTERNAL_STORAGE";
    permissions[4] = "android.permission.ACCESS_WIFI_STATE";
    AppNecessaryPermissions = permissions;
    // The size 2 must match the number of scene names assigned below, for the same reason as the
    // permissions array.
    String[] scenes = new String[2];
    scenes[0] = "quickLogin";
    scenes[1] = "geetest";
    DYNAMIC_CONFIG_SCENE = scenes;
  }
}
