/*
 * String constants for e-bike routing: two keys that EBikeServiceManager passes to
 * Router.getService to pick service implementations, and path strings for e-bike pages.
 */
package com.cytavel.routerprotocol.service.ebike.config;

public class EBikeProtocolConfig {
  /**
   * The value has to equal the key the implementation is registered under, or Router.getService
   * finds nothing for this interface.
   */
  public static final String EBIKE_BUSINESS_SERVICE_IMPL_KEY = "EBikeBusinessServiceImplKey";
  public static final String MOPED_GREEN_CHANNEL_SERVICE_IML = "MopedGreenChannelServiceIml";

  //=========================助力车路由地址=========================//
  public static final String PATH_EBIKE_BOOKING_FIRST = "/eb_subscription_main";// 订阅单主页面
  public static final String PATH_EBIKE_MY_SUBSCRIPTION = "/eb_subscription_myservice";// 我的预约单列表页
  public static final String EBIKE_RIDING_MAIN_ACTIVITY = "/moped/old_riding";// 助力车骑行页面旧版
  public static final String EBIKE_FAULT_REPORT_ACTIVITY_ROUTER = "/moped/fault_report";// 助力车故障上报
  public static final String EBIKE_UNLOCK_ACTIVITY = "/ebike/ebike_unlock_activity";// 助力车解锁页

  //=========================助力车骑卡页面路由地址=========================//
  public static final String EBIKE_BUSINESS_RIDE_CARD_BUY_ACTIVITY = "/ebike/ebike_business_ride_card_buy_activity";// 助力车骑卡购买页
}
