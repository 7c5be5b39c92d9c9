/*
 * Holds a driver id, empty by default, and an optional current location.
 */
package com.cytavel.map.sctx.model.order

import com.cytavel.map.model.base.HLLatLonPoint

data class HLDriverInfo(
    var userId: String = "", //司机id
    var curPos: HLLatLonPoint? = null // 司机当前位置
)
