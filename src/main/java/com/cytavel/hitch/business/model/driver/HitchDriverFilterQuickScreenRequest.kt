/*
 * Request for the hitch.driver.fastPickCondition action with a source and a driverOrderId. Its
 * source codes repeat those in HitchDriverFilterAllRequest, but it has no filterWay.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 描述:个性化筛单 快速筛选接口
 *
 */
@ActionValue(value = "hitch.driver.fastPickCondition")
class HitchDriverFilterQuickScreenRequest (
    var source: Int? = null,
    var driverOrderId: String? = null
) : HitchApiModel(){

    companion object {
        //行中
        const val SOURCE_PROVISIONAL_ITINERARY = 1
        const val SOURCE_PROVISIONAL_CITY = 2
        const val SOURCE_PROVISIONAL_INTERCITY = 3
    }
}
