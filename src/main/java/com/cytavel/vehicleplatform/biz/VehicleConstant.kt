/*
 * Groups the string identifiers of API types under one namespace.
 */
package com.cytavel.vehicleplatform.biz

internal object VehicleConstant {

    object ApiType {
        const val hitch = "hitch"
        const val taxi = "taxi"
        const val ecotaxi = "ecotaxi"
    }
}
