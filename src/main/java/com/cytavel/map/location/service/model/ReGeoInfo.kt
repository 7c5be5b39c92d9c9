/*
 * Holds reverse-geocoded address fields for a fix, attached through HelloLocationBean.revGeoInfo.
 * Every field is a nullable string that starts as null, so callers must handle any missing part.
 */
package com.cytavel.map.location.service.model

class ReGeoInfo {
    /**
     * 行政区代码
     */
    var adCode: String? = null

    /**
     * 省
     */
    var province: String? = null

    /**
     * 市
     */
    var city: String? = null

    /**
     * 区
     */
    var district: String? = null

    var country: String? = null

    /**
     * 街道
     */
    var street: String? = null

    /**
     * 门牌号
     */
    var streetNum: String? = null

    /**
     * 城市编码
     */
    var cityCode: String? = null

    /**
     * 具体地址信息
     */
    var address: String? = null
}
