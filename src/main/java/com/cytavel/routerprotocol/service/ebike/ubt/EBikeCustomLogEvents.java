/*
 * Custom UBT event with a fixed event id and category. The constructor stores desc under
 * eventType, eventName under eventName, and a fixed description.
 */
package com.cytavel.routerprotocol.service.ebike.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * 助力车自定义打点
 */
public class EBikeCustomLogEvents extends CustomUbtEvent {

  public EBikeCustomLogEvents(String eventName, String desc) {
    super("ebike_custom_event", "助力车");
    putBusinessInfo("eventType", desc);
    putBusinessInfo("eventName", eventName);
    putBusinessInfo("description", "助力车自定义埋点");
  }

  /**
   * Both deprecated setters add one business info entry and return this, so calls can be chained.
   */
  @Deprecated
  public EBikeCustomLogEvents setBikeNo(String bikeNo) {
    putBusinessInfo("bikeNo", bikeNo);
    return this;
  }

  @Deprecated
  public EBikeCustomLogEvents setOrderGuid(String orderGuid) {
    putBusinessInfo("orderGuid", orderGuid);
    return this;
  }
}
