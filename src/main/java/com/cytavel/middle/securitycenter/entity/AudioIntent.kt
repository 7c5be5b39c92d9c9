package com.cytavel.middle.securitycenter.entity

/**
 * What a recording is started for: the passenger order (journey) guid, the driver's order guid,
 * the order status, the role (1 passenger, 2 driver) and the scene that asks for it ("1005" the
 * record detail page, "1006" the processing list, "1007" the order detail).
 */
data class AudioIntent(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val orderStatus: Int,
    val roleType: Int,
    val sceneNo: String,
    var showRecordPermissionDialog: Boolean = true
)
