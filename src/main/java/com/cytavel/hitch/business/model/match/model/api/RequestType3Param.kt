/*
 * Carries a type-3 match request: start coordinates and codes, end codes or code lists, filters,
 * pool sort rule and start and end address info.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

/**
 * startPointAddress is declared in the class body, so the data-class equals, hashCode, toString
 * and copy leave it out.
 */
data class RequestType3Param(
    var lon: String = "",   //经纬度 (起点)经度
    var lat: String = "",    //经纬度 (起点)纬度
    var cityCode: String = "",
    var adCode: String = "",
    var endCityCode: String = "",
    var endAdCode: String = "",
    var filters: ArrayList<Filters>? = null,//过滤条件
    var endAdCodeList: ArrayList<String>? = null,
    var poolSortMethod: Int? = null,//拼车列表的排序规则
    var routePlanKey: String? = null,
    var startInfo: AddressInfo? = null,
    var endInfo: AddressInfo? = null,
    var endCityCodeList: ArrayList<String>? = null,
) {
    // 所选出发地，附近找单时为空
    var startPointAddress: HitchRouteAddr? = null
}
