package com.cytavel.map.model.regeo

/**
 * @property {String} formattedAddress
 * 结构化地址信息
 * @property {ReGeoAddress} addressComponent
 * 地址元素
 * @property {ArrayList<ReGeoPoi>} pois
 * POI列表
 **/
data class ReGeoCode (
        var formattedAddress :String = "",
        var addressComponent : ReGeoAddress?=null,
        var pois : ArrayList<ReGeoPoi> = ArrayList(),
)
