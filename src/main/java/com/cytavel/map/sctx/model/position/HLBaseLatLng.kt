package com.cytavel.map.sctx.model.position

/**
 * <p>位置信息</p>
 */
data class HLBaseLatLng(var lat: Double = 0.0,
                        var lng: Double = 0.0,
                        var poiId:String = ""
)
