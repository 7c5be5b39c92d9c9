package com.cytavel.map.location.amap.model

import com.cytavel.map.location.HLLocation

/** One recorded location failure, with the last fixes known when it happened. */
data class HLAmapLocationErrorEntity(
    var flowLine: HLAmapLocationConsumeBusLine = HLAmapLocationConsumeBusLine.UNKNOWN,
    var errorCode: String = "",
    var locations: List<HLLocation> = emptyList(),
    var useType: HLAmapLocationConsumeType = HLAmapLocationConsumeType.CONTINUOUS,
    var locationManagerType: HLAmapLocationManagerType,
    var currentPageId: String = "",
    var currentSceneId: String = "",
    var createTime: Long = System.currentTimeMillis()
)
