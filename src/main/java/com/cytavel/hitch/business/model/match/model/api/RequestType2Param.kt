package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

/**
 *  请求参数（类型2）
 */
data class RequestType2Param(
    // 经度
    var lon: String = "",

    // 纬度
    var lat: String = "",

    var text: String = "",

    // 终点地址code
    var endAdCode: String = "",

    // 终点地址
    var endPoiName: String = "",

    // 查询过滤条件
    var filters: ArrayList<Filters>? = null,

    // 排序方式
    var poolSortMethod: Int? = null,

    var routePlanKey: String? = null,

    // 起点位置信息
    var startInfo: AddressInfo? = null,

    // 终点位置信息
    var endInfo: AddressInfo? = null,

    // 终点adcode列表
    var endAdCodeList: ArrayList<String>? = null,

    // 终点poiName列表
    var endPoiNameList: ArrayList<String>? = null
) {
    // 不参与 equals/hashCode/toString
    var sceneId: Int? = null

    // 所选出发地，附近找单时为空
    var startPointAddress: HitchRouteAddr? = null
}
