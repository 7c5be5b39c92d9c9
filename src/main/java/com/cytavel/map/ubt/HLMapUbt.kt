/*
 * Builds a map analytics event lazily and sends it to HiUBT. Only an HLMapCustomEvent becomes a
 * BasePointUbtEvent, carrying its pointId, categoryId and every businessInfo entry. Any other
 * HLMapEvent subtype is built and then dropped.
 */
package com.cytavel.map.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent

fun <T : HLMapEvent> ubt(block: () -> T) {
  block().let { event ->
    (event?.businessInfo).let { map ->
      var pointEvent: BasePointUbtEvent? = null
      if (event is HLMapCustomEvent) {
        (event as HLMapCustomEvent).let {
          pointEvent = BasePointUbtEvent(event.pointId, event.categoryId).apply {
            putAllBusinessInfo(map)
          }
        }
      }
      pointEvent?.let { HiUBT.getInstance().track(it) }
    }
  }
}
