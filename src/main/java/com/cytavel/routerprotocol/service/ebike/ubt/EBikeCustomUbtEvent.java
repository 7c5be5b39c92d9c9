/*
 * CustomUbtEvent with a caller-given event id and a description entry. The two-argument form uses
 * the same fixed category as EBikeCustomLogEvents.
 */
package com.cytavel.routerprotocol.service.ebike.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

public class EBikeCustomUbtEvent extends CustomUbtEvent {
  public EBikeCustomUbtEvent(String eventId, String description) {
    super(eventId, "助力车");
    putBusinessInfo("description", description);
  }

  public EBikeCustomUbtEvent(String eventId, String category, String description) {
    super(eventId, category);
    putBusinessInfo("description", description);
  }
}
