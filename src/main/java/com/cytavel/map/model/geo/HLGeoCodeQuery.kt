/*
 * Carries the parameters of one geocoding request: credentials, a business identifier, which
 * provider type to use, and the address with an optional city to narrow the search.
 */
package com.cytavel.map.model.geo

class HLGeoCodeQuery {


    companion object {
        /**
         * 高德地图
         */
        const val REGEO_QUERY_TYPE_GD = "geo_query_type_gd"


        const val REGEO_QUERY_TYPE_HELLO = "geo_query_type_hello"

    }

    var appKey: String = ""

    var secretKey: String = ""

    var businessIdentify: String = ""

    /**
     * Defaults to the AMap type, so a query left unset selects it.
     */
    var geoQueryType: String = REGEO_QUERY_TYPE_GD

    /**
     * 确定搜索的城市 默认缺省
     */
    var city: String = ""

    /**
     * 地址
     */
    var address: String = ""

}
