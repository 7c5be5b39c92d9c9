/*
 * Creates Retrofit service proxies from the FetchManager instance loaded for a business type,
 * either ecotaxi or hitch.
 */
package com.cytavel.mapcommon.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object VehicleNetClient {
    /**
     * Inline with a reified T so that T::class.java is available at runtime for retrofit.create.
     */
    inline fun <reified T> createEcotaxiService(): T {
        val retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.ECOTAXI.bizType)
        return retrofit.create(T::class.java)
    }

    inline fun <reified T> createHitchService(): T {
        val retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.HITCH.bizType)
        return retrofit.create(T::class.java)
    }
}
