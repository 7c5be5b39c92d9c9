/*
 * Gathers string constants used as keys, so code that writes an entry and code that reads it can
 * name the same value. The values mix cases and prefixes (plain, sp_, key_sp_, upper-case). Keys
 * are matched as exact, case-sensitive strings, so renaming a value points at a different entry
 * and leaves the old one unread.
 */
package com.cytavel.atlas.config;

public class CacheConfig
{
  public static final String ALI_PAY_ACTIVE_KEY = "ali_pay_active";
  /**
   * This value is upper-case, unlike most keys here; lower-casing it would address a separate
   * entry.
   */
  public static final String APP_FIRST_ACTIVE_KEY = "APP_FIRST_ACTIVE";
  public static final String APP_FIRST_LOCATION_PERMISSION_KEY = "app_first_location_permission";
  public static final String APP_FIRST_OPEN_CHECK_PIN_CODE_KEY = "APP_FIRST_OPEN_CHECK_PIN_CODE";
  public static final String BONUS_REWARD_FACTOR_KEY = "bonus_reward_factor";
  public static final String DEVICE_FINGERPRINT_MORE_INFO_ENABLE_KEY = "devicefingerprint_more_info_enable";
  public static final String DISCOVER_ENTRANCE_KEY = "key_discover_entrance";
  public static final String IS_SHOW_HELLO_STATION_KEY = "is_show_hello_station";
  public static final String LAST_EV_END_OPERATION_KEY = "last_ev_end_operation";
  public static final String LAST_EV_TOP_OPERATION_KEY = "last_ev_top_operation";
  public static final String LAST_END_OPERATION_KEY = "last_end_operation";
  public static final String LAST_FORBIDDEN_PARK_AREA_INFO_KEY = "last_forbidden_park_area_info";
  public static final String LAST_TAXI_TOP_OPERATION_KEY = "last_taxi_top_operation";
  public static final String LAST_TOP_OPERATION_KEY = "last_top_operation";
  public static final String LAST_UPLOAD_INSTALLED_APP_KEY = "last_upload_installed_app";
  public static final String MYINFO_SHARE_INFO_KEY = "myinfo_share_info";
  public static final String NEED_SHOW_QR_CODE_FAULT_KEY = "need_show_qr_code_fault";
  public static final String PARK_AWARD_ACTIVE_KEY = "park_award_active";
  /**
   * This has the same value as SP_PARK_AWARD_ACTIVE_KEY, so both constants refer to one entry.
   * PARK_AWARD_ACTIVE_KEY differs from them because it lacks the sp_ prefix.
   */
  public static final String PARK_AWARD_ACTIVE_PREF_KEY = "sp_park_award_active";
  public static final String PARK_MODEL_KEY = "park_model";
  public static final String PAY_FOLD_SHOW_KEY = "pay_fold_show";
  public static final String PUSH_CHANNEL_KEY = "key_sp_push_channel";
  public static final String PUSH_DEVICE_TOKEN_KEY = "key_sp_push_device_token";
  public static final String PUSH_FIRM_KEY = "key_sp_push_firm";
  public static final String REDPACKET_BIKE_INFO_KEY = "redpacket_bike_info";
  public static final String RISK_CONTROL_KEY = "sp_risk_control";
  public static final String RISK_CONTROL_SID_KEY = "key_sp_risk_control_sid";
  public static final String RISK_CONTROL_SID_TIME_KEY = "key_sp_risk_control_sid_time";
  public static final String SHOW_BRAND_DIALOG_UPDATE_ONCE_KEY = "show_brand_dialog_update_once";
  public static final String SHOW_PERMISSION_EXPLAIN_VIEW_KEY = "is_show_permission_explain_view";
  public static final String SPLASH_LAUNCH_KEY = "sp_splash_launch";
  /**
   * This differs from ALI_PAY_ACTIVE_KEY only by the sp_ prefix, so the two name separate entries.
   */
  public static final String SP_ALI_PAY_ACTIVE_KEY = "sp_ali_pay_active";
  public static final String SP_EV_OPENLOCK_POS_INFO_KEY = "sp_ev_openlock_pos_info";
  public static final String SP_FUNCTION_TEST_KEY = "sp_function_test";
  public static final String SP_HELLO_BIKE_APP_KEY = "sp_hello_bike_app";
  public static final String SP_HELLO_BIKE_USER_KEY = "sp_hello_bike_user";
  /**
   * This differs from LAST_TOP_OPERATION_KEY by the sp_ prefix, so it is a distinct key, not an
   * alias.
   */
  public static final String SP_LAST_TOP_OPERATION_KEY = "sp_last_top_operation";
  public static final String SP_MESSAGE_DOT_KEY = "sp_message_dot";
  /**
   * This value ends in shareinfo, without the underscore used by MYINFO_SHARE_INFO_KEY, so the two
   * never match.
   */
  public static final String SP_MYINFO_SHARE_INFO_KEY = "sp_myinfo_shareinfo";
  public static final String SP_PARK_AWARD_ACTIVE_KEY = "sp_park_award_active";
  public static final String SP_PAY_FOLD_SHOW_KEY = "sp_pay_fold_show";
  public static final String SP_REDPACKET_BIKE_KEY = "sp_redpacket_bike";
  public static final String START_LOCATION_TIME_KEY = "start_location_time";
  public static final String USER_AGREE_PRIVACY_KEY = "sp_is_user_agree_privacy";
  public static final String USER_READ_GUIDE_KEY = "key_user_read_guide";
}
