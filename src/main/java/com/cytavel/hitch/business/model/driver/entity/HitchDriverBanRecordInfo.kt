/*
 * Holds one ban record; both fields are nullable and default to null.
 */
package com.cytavel.hitch.business.model.driver.entity

data class HitchDriverBanRecordInfo(
    var banId: String? = null,   // 车主罚单ID
    var banAmount: Int? = null, // 车主罚单累计金额
)
