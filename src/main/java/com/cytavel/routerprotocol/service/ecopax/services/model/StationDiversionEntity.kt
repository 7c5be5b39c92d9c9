/*
 * Bundles the input for IEcoStationMethodService.showStationDiversion (start and end addresses,
 * route and price ids, and ride options), which callers fill through its mutable fields.
 */
package com.cytavel.routerprotocol.service.ecopax.services.model

class StationDiversionEntity {

    /**
     * 起点信息
     */
    var startAddress: DiversionAddressInfo = DiversionAddressInfo()

    /**
     * 终点信息
     */
    var endAddress: DiversionAddressInfo = DiversionAddressInfo()

    var stationRouteId: String = ""

    var pathPlanRouteId: String = ""

    var priceTraceId: String? = ""

    var instantType: Int = 6

    /**
     * 乘车人数
     */
    var paxNum: Int = 1

    var skuCode: String? = ""

    var platformCode: String? = ""

    var platformName: String? = ""

    var typeCode: String? = ""

    var typeName: String? = ""

    var adsource: String? = ""

    /**
     * 备注
     */
    var comment: String? = ""

    /**
     * This Boolean is nullable and starts as null, so an unset value is distinct from false.
     */
    var hasShowInterDistance: Boolean? = null

    /**
     * 计划出发时间
     */
    var startPlanStartTime: String? = null

}
