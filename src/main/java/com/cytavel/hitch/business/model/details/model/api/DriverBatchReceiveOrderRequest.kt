/*
 * Request that accepts several passenger journeys in one call, under action
 * "hitch.driver.batchReceiveOrder". It carries the driver journey, start address and optional
 * vehicle details, plus a list of PaxJourneyBatch entries, one per passenger journey. The
 * companion constants give the two values of batchReceive.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.batchReceiveOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverBatchReceiveOrderRequest : HitchApiModel() {

  /**
   * 乘客行程guid
   */
  var detailPagePaxJourneyGuid: String? = null
  /**
   * 司机行程guid
   */
  var driverJourneyGuid: String? = null
  /**
   * 司机地址
   */

  var driverStartAddress: HitchRouteAddr? = null
  /**
   * 接单类型 1是批量接单，2是拼单接单
   */
  var batchReceive: Int? = null
  /**
   * 线路ID
   */
  var journeyLineId: String? = null
  /**
   * 全车包场占比
   */
  var entireHitchPercent: String? = null
  /**
   * 包场次数
   */
  var relativeFriend: Int? = null
  /**
   * 接单列表
   */
  var paxJourneyList: List<PaxJourneyBatch>? = null

  /**
   * Defaults to false; the only non-nullable flag in the request.
   */
  var invalidOrderGreyResult = false

  var packageId: String? = null

  var useDefaultVehicle: Boolean? = null

  /**
   * One passenger journey in the batch, carrying its own bounty data.
   */
  class PaxJourneyBatch : Serializable {
      var paxJourneyGuid:String? = null
      /**
       * Both bounty amounts default to 0 and bountyGuid to "", so an entry with no bounty still
       * sends values.
       */
      var bounty:Int = 0
      var totalBounty:Int = 0
      var bountyGuid:String = ""
      var hitchPercent:String? = null
      var planArriveTime:String? = null
  }

  /**
   * receiveType，用户接单来源；2：全车包场；3：拼单；4：批量
   */
  var receiveType: Int? = null

  var sourceType: Int? = null

  var virtualMobile: String? = null

  var sequence : List<String>? = null

  /**
   * Defaults to 10 when the caller does not set it.
   */
  var receiveSourceType: Int = 10

  /**
   * BATCH_RECEIVE and POOL_ORDER_RECEIVE match values 1 and 2 of batchReceive.
   */
  companion object{
    /**
     * 批量接单
     */
    const val BATCH_RECEIVE = 1
    /**
     * 拼单列表的一键接单
     */
    const val POOL_ORDER_RECEIVE = 2
  }

  var vehicleModelName: String? = null
  var vehiclePlateNum: String? = null
  var vehicleColor: String? = null
}
