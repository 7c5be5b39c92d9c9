package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 司机点击出发按钮
 * 查看是否可以出发
 */
@ActionValue("hitch.driver.departure")
class DriverGoStartPlaceReq : HitchApiModel() {

  /**
   * 是否二次确认 1-确认
   */
  var confirm: Int = 0

  /**
   * 司机行程guid
   */
  var driverJourneyGuid: String? = null

  /**
   * 乘客行程guid
   */
  var paxJourneyGuid: String? = null

  //1-未到达限定范围
  //2-司机已出发
  var peerStatus: Int? = null
}
