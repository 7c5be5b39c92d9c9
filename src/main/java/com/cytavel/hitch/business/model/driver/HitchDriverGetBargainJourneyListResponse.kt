/*
 * Serializable list of bargains, nested two levels deep. Each DriverBargainOrder holds one driver
 * journey with its PaxBargainOrder entries, next to title texts, a total count and a red-dot flag.
 * All fields start null, so callers must null-check each level before walking it.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable

class HitchDriverGetBargainJourneyListResponse : Serializable {

    var mainTitleText: String? = null

    var subTitleText: String? = null

    var totalBargainCount: Int? = null

    var redPoint: Boolean? = null

    var driverBargainOrderList: List<DriverBargainOrder>? = null

    /**
     * Groups the passenger bargains that belong to one driver journey, keyed by driverJourneyGuid.
     */
    class DriverBargainOrder : Serializable {

        var driverJourneyGuid: String? = null

        var startAddr: HitchRouteAddr? = null

        var endAddr: HitchRouteAddr? = null

        var paxBargainOrderList: List<PaxBargainOrder>? = null
    }

    class PaxBargainOrder : Serializable {

        /**
         * These values are the ones hasReadBargainOrder takes; compare it against them rather than
         * against bare numbers.
         */
        companion object {
            const val PAX_READ_STATUS_NO = 0
            const val PAX_READ_STATUS_YES = 1
        }

        var paxJourneyGuid: String? = null

        var bargainOrderNo: String? = null

        var bargainStatus: Int? = null

        var startAddr: HitchRouteAddr? = null

        var endAddr: HitchRouteAddr? = null

        var price: Int? = null

        var planArriveTime: String? = null

        var passengerCount: Int? = null

        var comfortType: Int? = null

        var driverBargainPrice: Int? = null

        /**
         * Nullable Double, unlike the Int price fields next to it.
         */
        var hitchPercent: Double? = null

        var isCarPool: Int? = null

        /**
         * Kotlin would name the property's own setter setCarPool, so this adds the name
         * setIsCarPool for a non-null Int.
         */
        fun setIsCarPool(flag: Int) {
            this.isCarPool = flag
        }

        var hasReadBargainOrder: Int? = null // 乘客是否已读还价  0:未读； 1: 已读

    }
}
