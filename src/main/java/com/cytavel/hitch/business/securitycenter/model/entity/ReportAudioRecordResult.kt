/*
 * Result of reporting an audio recording, with display text, trip and driver identifiers, role and
 * recording file key.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

/**
 * role defaults to 1; the amount and coupon fields stay null unless supplied.
 */
data class ReportAudioRecordResult(
    val title: String? = "",
    val content: String? = "",
    var orderGuid: String? = "", // 行程单orderGuid
    var driverGuid: String? = "", // 司机GUID
    var role: Int = 1,
    val recordFileKey: String? = null, // 录音文件key
    val amountCent: String? = null,
    val amount: String? = null,
    val couponNumber: String? = null
)
