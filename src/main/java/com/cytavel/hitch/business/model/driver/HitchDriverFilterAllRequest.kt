/*
 * Request for the hitch.driver.refinedPickCondition action. source and filterWay take their values
 * from the companion constants, and any field left null stays unset.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 描述:个性化筛单 全部筛选接口
 *
 */
@ActionValue(value = "hitch.driver.refinedPickCondition")
class HitchDriverFilterAllRequest (
    var source: Int? = null,
    var driverOrderId: String? = null,
    var filterWay: Int? = null
) : HitchApiModel(){

    companion object {
        //行中
        const val SOURCE_PROVISIONAL_ITINERARY = 1
        const val SOURCE_PROVISIONAL_CITY = 2
        const val SOURCE_PROVISIONAL_INTERCITY = 3
        /**
         * The filterWay codes start at 0, while the source codes start at 1.
         */
        const val FILTER_WAY_ALL = 0 //全部
        const val FILTER_WAY_TIME = 1 //时间筛单
        const val FILTER_WAY_TIME_EXCLUDE = 2 //有专线不推时间
    }
}
