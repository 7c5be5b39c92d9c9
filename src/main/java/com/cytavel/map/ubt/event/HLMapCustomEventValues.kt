/*
 * Catalog of predefined map tracking events. Each getter builds a fresh HLMapCustomEvent, so
 * businessInfo a caller adds to one instance never carries into the next read of the same
 * constant. All of them use the default category except the regeocode event.
 */
package com.cytavel.map.ubt.event

object HLMapCustomEventValues {
  val HL_MAP_POI_SEARCH: HLMapCustomEvent
    get() {
      return HLMapCustomEvent(pointId = "map.poi.search")
    }

  val HL_MAP_POI_SMART_SEARCH: HLMapCustomEvent
    get() {
      return HLMapCustomEvent(pointId = "map.poi.search.smart")
    }

  val HL_MAP_LOCATION_REGEOCODE: HLMapCustomEvent
    get() {
      return HLMapCustomEvent(pointId = "triggerExpose_Map_Rgc_Statistics", categoryId = "aiplt")
    }

  val HL_MAP_ROUTE_SEARCH: HLMapCustomEvent
    get() {
      return HLMapCustomEvent(pointId = "map.route.search")
    }

  val HL_MAP_ROUTE_PATH: HLMapCustomEvent
    get() {
      return HLMapCustomEvent(pointId = "apm_Map_RouteSearch_Statistics")
    }
}
