package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/**
 * Addresses stay null until set; pubSource defaults to "1".
 */
data class AutoPublishData( //自动发单数据
    var startAddress: HitchRouteAddress? = null,
    var endAddress: HitchRouteAddress? = null,
    var pubSource: String = "1",
    var platformType: String = ""
)
