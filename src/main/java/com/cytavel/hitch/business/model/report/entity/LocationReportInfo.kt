package com.cytavel.hitch.business.model.report.entity

/**
 * 行程位置上报信息
 */
data class LocationReportInfo(
    var lat: String? = "",
    var lon: String? = "",
    var paxJourneyGuid: String? = "",
    var pointType: Int = 0,
    var gpsTimeStamp: Long = 0L,
    var productType: Int = 1
)
