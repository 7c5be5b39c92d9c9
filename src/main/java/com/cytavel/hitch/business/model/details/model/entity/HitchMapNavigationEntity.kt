/*
 * Carries a ride's navigation start and end points, plus the current and other passenger journeys,
 * driver identifiers and waypoints, and is serializable so it can be handed on whole. Callers
 * build it through chained setters that each return the same instance. setStartInfo and setEndInfo
 * copy a HitchRouteAddr's string coordinates, POI id and short address into the flat fields. The
 * two POI getters later turn those strings into HelloNaviPoi values holding doubles.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.vehicle.ext.toDoubleOrDefault
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Lets Jackson skip JSON properties that have no matching field instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchMapNavigationEntity(var startLat: String = "",
                               var startLon: String = "",
                               var endLat:String = "",
                               var endLon:String="",
                               var startAddress: String = "",
                               var endAddress:String = "",
                               var startPoiId: String  = "",//起点
                               var endPoiId: String = "",
                               var paxPointTypeList: MutableList<Int?> = arrayListOf(),
                               var currentPaxOrderInfo: DriverPaxJourney? = null,
                               var otherPaxOrderInfo: DriverPaxJourney? = null,
                               var vehiclePlateNum:String = "",

                                  // 司机的订单id
                               var driverOrderId:String = "",
                               //当前乘客行程guid
                               var currentPaxJourneyGuid:String = "",
                               // 司机行程guid
                               var driverJourneyGuid:String = "",
                              // 动态拼包订单列表
                               var paxTransportOrderList: MutableList<RoutePathInfo> = arrayListOf()) :
    Serializable {

  /* 包车 组局数据 */
  var orderType: Int = 1
  /**
   * These fields are declared in the class body, so equals, hashCode, toString and copy ignore
   * them, and a copy gets the default values back.
   */
  var departureStatus: Int = 1
  var packageId: String = ""
  var packageStatus: String = ""

  // 导航来源
  var scene: Int = 1

  /** The current passenger's waypoints, in route order. */
  var wayPoints: List<HitchRouteAddr> = arrayListOf()

  fun getStartHelloNaviPoi(): HelloNaviPoi {
    // Coordinates are parsed from strings, with 0.0 passed as the default value.
    return HelloNaviPoi(startLat.toDoubleOrDefault(0.0), startLon.toDoubleOrDefault(0.0), startAddress, startPoiId)
  }

  fun getEndHelloNaviPoi(): HelloNaviPoi {
    return HelloNaviPoi(endLat.toDoubleOrDefault(0.0), endLon.toDoubleOrDefault(0.0), endAddress, endPoiId)
  }


  fun setPaxInfo(current: DriverPaxJourney?,other: DriverPaxJourney?): HitchMapNavigationEntity{
    // Both journeys are stored as passed, so passing null clears a journey.
    this.currentPaxOrderInfo = current
    this.otherPaxOrderInfo = other
    return this
  }

  fun setPaxPointTypeList(list: MutableList<Int?>): HitchMapNavigationEntity{
    this.paxPointTypeList = list
    return this
  }

  fun setPaxTransportOrderList(list: MutableList<RoutePathInfo>): HitchMapNavigationEntity{
    // Keeps the caller's list itself, not a copy, so later changes to that list show here.
    this.paxTransportOrderList = list
    return this
  }

  fun setEndInfo(endAddr: HitchRouteAddr): HitchMapNavigationEntity{
    this.endLat = endAddr.lat
    this.endLon = endAddr.lon
    this.endPoiId = endAddr.poiId
    // Only the short address is copied, and all four end fields are overwritten rather than
    // merged.
    this.endAddress = endAddr.shortAddr
    return this
  }

  fun setStartInfo(startAddr: HitchRouteAddr): HitchMapNavigationEntity{
    this.startLat = startAddr.lat
    this.startLon = startAddr.lon
    this.startPoiId = startAddr.poiId
    this.startAddress = startAddr.shortAddr
    return this
  }
}
