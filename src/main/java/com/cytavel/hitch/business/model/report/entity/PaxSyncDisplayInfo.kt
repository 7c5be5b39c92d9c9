package com.cytavel.hitch.business.model.report.entity

import java.io.Serializable

/**
 * 司机行程及同行乘客的展示信息
 *
 * @param driverJourneyId 司机行程id
 */
class PaxSyncDisplayInfo(
    var driverJourneyId: String = "",
    var driverPlanStartTime: Long = -1L,
    var driverJourneyAddress: RecordJourneyAddress? = null,
    var paxCoordinateInfos: MutableList<PaxCoordinateInfo> = ArrayList()
) : Serializable
