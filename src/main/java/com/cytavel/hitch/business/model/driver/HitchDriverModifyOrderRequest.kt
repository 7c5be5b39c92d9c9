/*
 * Request for the modifyOrder action carrying a driver order's new endpoints, publish date, seat
 * count, privacy rule and route strategy choices, with actionType telling a plain edit (3) from a
 * route selection (4).
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.core.driver.modifyOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverModifyOrderRequest: HitchApiModel() {
    companion object {
        const val ACTION_TYPE_ROUTE_SELECT = 4
        const val ACTION_TYPE_MODIFY_ORDER = 3
        const val ERROR_CODE_START_TIME_INVALID = 218
    }

    var driverOrderGuid: String? = null

    var startAddress: HitchRouteAddr? = null
    // 终点
    var endAddress: HitchRouteAddr? = null


    /**
     * 	接单隐私规则
     */
    var relativeFriend: Int? = 0
    // 3-单纯修改订单信息，4-选择路线
    var actionType: Int? = null

    var publishDate: String? = null
    var seatCount: Int? = null

    var routeStrategies: List<Strategy>? = null


    /**
     * One named route strategy; selected holds STATUS_SELECTED (1) or STATUS_UNSELECTED (0), and
     * the class is Serializable like the other nested models.
     */
    class Strategy: Serializable {
        var strategyName: String? = null
        var selected: Int? = null

        companion object {
            const val STATUS_SELECTED = 1
            const val STATUS_UNSELECTED = 0
        }
    }

}
