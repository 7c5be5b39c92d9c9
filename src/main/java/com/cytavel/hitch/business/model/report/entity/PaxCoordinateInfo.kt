package com.cytavel.hitch.business.model.report.entity

import java.io.Serializable

/**
 * 乘客行程信息
 *
 * @param paxJourneyId 乘客同步行程id
 * @param driverJourneyId 司机行程id
 * @param paxUserGuid 乘客id
 * @param orderType 订单属性
 * @param orderStatus 乘客的 order_status
 * @param planStartTime 乘客的 plan_start_time
 * @param paxJourneyAddress 乘客行程的起终点地址信息
 */
class PaxCoordinateInfo(
    var paxJourneyId: String = "",
    var driverJourneyId: String = "",
    var paxUserGuid: String = "",
    var orderType: Int = -1,
    var orderStatus: Int = 0,
    var planStartTime: String = "",
    var paxJourneyAddress: RecordJourneyAddress? = null
) : Serializable
