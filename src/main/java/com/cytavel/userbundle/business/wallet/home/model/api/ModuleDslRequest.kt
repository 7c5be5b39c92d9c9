/*
 * Request model for the user.wallet.data action. It carries the processed and original area and
 * city codes, plus latitude and longitude as strings, all defaulting to empty.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.data")
class ModuleDslRequest(
    /**
     * 城市码
     */
    var cityCode: String? = "",

    /**
     * 行政区域码返回数据
     */
    var adCode: String? = "",

    /**
     * 高德行政区域码
     */
    var originAdCode: String? = "",

    /**
     * 高德城市码
     */
    var originCityCode: String? = "",

    /**
     * 纬度
     */
    var lat: String? = "",

    /**
     * 经度
     */
    var lng: String? = ""
) : BaseApiModel()
