package com.cytavel.map.model.drivepoint

/**
 * describe: 途经点实体信息
 */
data class DrivePointEntity(
    var status: Int? = null,
    var infoCode: Int? = null,
    var info: String? = null,
    var count: Int? = null,
    var data: DrivePointData? = null,
    var impl: String? = null
)
