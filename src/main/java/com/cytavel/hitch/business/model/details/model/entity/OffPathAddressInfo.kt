package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

/**
 * Fields default to empty strings, not null; coordinates are stored as strings.
 */
class OffPathAddressInfo : Serializable {
    // 目标位置经度
    var lon: String = ""
    // 目标位置纬度
    var lat: String = ""
    // 目标位置地址
    var shortAddr: String = ""
    // 目标完整地址（包含省市区信息）
    var longAddr: String = ""
    // 目标位置所在城市编码
    var cityCode: String = ""
    // 当前位置所在城市
    var cityName: String = ""
    // 地图供应商 poi id
    var poiId: String = ""
    // 绑定目的地地址guid
    var addressId: String = ""
}
