/*
 * Event id ebikeLap, with the caller's process name stored under process_name along with a fixed
 * description.
 */
package com.cytavel.routerprotocol.service.ebike.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

public class LapEvent extends CustomUbtEvent {

  public LapEvent(String processName) {
    super("ebikeLap", "ebike");
    putBusinessInfo("process_name", processName);
    putBusinessInfo("description", "助力车行为链路分析埋点");
  }
}
