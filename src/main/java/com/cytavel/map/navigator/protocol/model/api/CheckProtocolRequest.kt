package com.cytavel.map.navigator.protocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 查询导航协议；protocolType 3 骑行、4 驾车、5 步行
 */
@ActionValue("navigation.protocol.check")
class CheckProtocolRequest : BaseApiModel() {
    var protocolType: Int = 0
}
