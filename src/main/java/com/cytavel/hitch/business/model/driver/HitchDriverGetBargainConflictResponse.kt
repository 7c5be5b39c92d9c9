/*
 * Serializable holder for a driver's bargain details and the other bargain orders that conflict
 * with them. Every field starts null except cancelStatus on each nested ConflictBargainOrder.
 * Nothing is computed here; callers read the fields after deserializing.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable

class HitchDriverGetBargainConflictResponse : Serializable {

    var driverBargainPrice: Int? = null

    var driverProFarePrice: Int? = null

    var driverStartTime: String? = null

    var passengerStartAddr: HitchRouteAddr? = null

    var passengerEndAddr: HitchRouteAddr? = null

    var bargainAccept: Boolean? = null

    var comfortType: Int? = null

    var passengerCount: Int? = null

    var tip: String? = null

    var isCarPool: Int? = null

    /**
     * Kotlin names the generated setter of an is-prefixed property setCarPool, so this extra
     * setter also exposes the name setIsCarPool, taking a non-null Int.
     */
    fun setIsCarPool(flag: Int) {
        this.isCarPool = flag
    }

    var conflictBargainOrders: List<ConflictBargainOrder>? = null

    class ConflictBargainOrder : Serializable {

        /**
         * The values run against the usual order: 0 means already cancelled and 1 means not
         * cancelled.
         */
        companion object {
            const val STATUS_ALREADY_CANCELLED = 0
            const val STATUS_NOT_CANCELLED = 1
        }

        var driverJourneyGuid: String? = null

        var paxJourneyGuid: String? = null

        var planArriveTime: String? = null

        var passengerStartAddr: HitchRouteAddr? = null

        var passengerEndAddr: HitchRouteAddr? = null

        var bargainOrderNo: String? = null

        /**
         * Starts as STATUS_NOT_CANCELLED (1), so an order whose payload leaves this field out
         * still reads as not cancelled.
         */
        var cancelStatus: Int = STATUS_NOT_CANCELLED   // 是否已经被取消了
    }

}
