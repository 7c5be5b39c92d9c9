/*
 * Request model for fetching passenger cargo label info by city scope.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *desc:获取货物备注信息
 */
@ActionValue("hitch.deliver.passenger.getPaxLabelInfoNew")
class GetRemarkReq(
    // 同城 '0',跨城 '1'
    var crossCityFlag: String
) : HitchApiModel() {
    /**
     * crossCityFlag has no default, so callers must pass one of these strings.
     */
    companion object {
        /**
         * 同城
         */
        const val PARAM_IN_CITY = "0"
        /**
         * 跨城
         */
        const val PARAM_CROSS_CITY = "1"
    }
}
