/*
 * Describes one endpoint of a station diversion, with coordinates and addresses held as strings
 * that default to empty, and StationDiversionEntity holds one for the start and one for the end.
 */
package com.cytavel.routerprotocol.service.ecopax.services.model

class DiversionAddressInfo{

    var addrType: Int = 0

    var recommend: Boolean = false

    var source: Int = 0

    /**
     * 经度
     */
    var lon: String = ""

    /**
     * 纬度
     */
    var lat: String = ""

    /**
     * 详细地址
     */
    var longAddr: String = ""

    /**
     * 简短地址
     */
    var shortAddr: String = ""

    /**
     * 城市code
     */
    var cityCode: String = ""

    /**
     * 城市Name
     */
    var cityName: String = ""

    /**
     * 地区code
     */
    var adCode: String = ""

    var poiId: String = ""

    var poiType: String = ""

    var streetInfo: String = ""
}
