/*
 * Holds, as one immutable Serializable value, a start and an end point (coordinates and address
 * fields as strings, optional HitchReGeoInfo), planned time fields, integer status codes, price,
 * passenger count and a list of SelectedPublish items; it has no logic beyond what a data class
 * generates.
 */
package com.cytavel.hitch.business.route.passenger.detail.model

import com.cytavel.hitch.business.model.model.api.SelectedPublish
import com.cytavel.hitch.business.model.model.entity.HitchReGeoInfo
import java.io.Serializable

/**
 * Every property has a default, so an instance can be built with no arguments and filled in
 * through copy(). Java serialization of an instance only succeeds if the HitchReGeoInfo and
 * SelectedPublish objects it holds are themselves serializable; otherwise writing it throws
 * NotSerializableException.
 */
data class HitchPaxPublishModel(
  val startLon: String = "",
  val startLat: String = "",
  val startLongAddr: String = "",
  val startShortAddr: String = "",
  val startCityCode: String = "",
  val startCityName: String = "",
  val startAdCode: String = "",
  val startAdName: String = "",
  val startPoiId: String = "",
  val startIsRecommend: Boolean = false,
  val startRegeoInfo: HitchReGeoInfo? = null,

  val endLon: String = "",
  val endLat: String = "",
  val endLongAddr: String = "",
  val endShortAddr: String = "",
  val endCityCode: String = "",
  val endCityName: String = "",
  val endAdCode: String = "",
  val endAdName: String = "",
  val endPoiId: String = "",
  val endRegeoInfo: HitchReGeoInfo? = null,

  val hitchPercent: String = "",
  val driverOrderId: String = "",
  val routerId: String = "",
  // 选择时间
  val planStartTime: String = "",
  val startPlanTime: Long = 0L,
  val endPlanTime: Long = 0L,
  val startPlanStartTime: String = "",
  val endPlanStartTime: String = "",
  val waitTime: Int = 0,
  //乘客意愿 是否允许拼车
  val allowCarpoolStatus: Int = 0,
  val poolStatus: Int = 0,

  val actionType: Int = 0,

  val bearHighwayFeeType: Int = 0,

  val passengerPrice: String = "",
  val passengerCount: Int = 0,
  val agreeProtocol: Int = 0,

  val selectedPublish: List<SelectedPublish> = listOf()
) : Serializable
