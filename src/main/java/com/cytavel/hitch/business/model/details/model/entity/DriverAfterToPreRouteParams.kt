package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

/**
 * 从接单前详情页跳行程详情页时带上的乘客行程信息，行程详情页用它埋点和预加载。
 */
data class DriverAfterToPreRouteParams(
    val paxJourneyGuid: String = "",
    val driverJourneyGuid: String = "",
    val productCodes: ArrayList<Int>? = null,
    val ext: String? = null,
    val journeyType: Int? = null,
    val passengerName: String? = null,
    val avatar: String? = null,
    val avatarIndex: Int? = null,
    val goodsTypeName: String? = null,
) : Serializable
