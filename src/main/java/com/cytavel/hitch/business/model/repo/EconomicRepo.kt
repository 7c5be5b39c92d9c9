/*
 * Suspending wrappers over three HitchNetClient services. Each one builds a fresh request, issues
 * it, suspends on await with the optional ApiCallback and returns that result. Only the
 * register-config call also measures elapsed time and reports it as a click event. Callers must
 * invoke these from a coroutine.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.economic.common.model.api.CityGreyRequest
import com.cytavel.hitch.business.economic.common.model.api.EcoRegisterConfigNewRequest
import com.cytavel.hitch.business.economic.common.model.api.EcoRegisterConfigRequest
import com.cytavel.hitch.business.main.driver.model.api.EcoConfigRequest
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

object EconomicRepo {

    suspend fun getCityGreyResult(
        greyKey: String,
        callback: ApiCallback? = null
    ) = HitchNetClient.economicService
        .getCityGreyResult(CityGreyRequest()
            .apply {
                // greyKey is the only field this call sets on the request.
                this.greyKey = greyKey
            })
        .let { response->
            response.await(callback)
        }

    suspend fun getEcoDriverConfig(
        callback: ApiCallback? = null
    ) = HitchNetClient.economicTaxiService
        .getEcoDriverConfig(EcoConfigRequest())
        .let { response->
            response.await(callback)
        }

    suspend fun getEcoRegisterConfigNewResult(
        callback: ApiCallback? = null
    ) = HitchNetClient.hitchRegisterGwService
        .getEcoRegisterConfigNewResult(EcoRegisterConfigNewRequest())
        .let { response->
            response.await(callback)
        }

    // Tracks how long the config request took
    suspend fun getEcoRegisterConfigResult(
        callback: ApiCallback? = null
    ) = let {
        // The start time is taken before the call is created, so the span covers request building
        // as well as the round trip and the await.
        val startTime = System.currentTimeMillis()
        HitchNetClient.economicTaxiService
        .getEcoRegisterConfigResult(EcoRegisterConfigRequest())
        .let { response->
            response.await(callback).also {
                // The event is sent only after await returns normally. If await throws, the also
                // block is skipped and no timing is sent. The duration is sent as a millisecond
                // string: a start of 1000 and an end of 1350 gives "350".
                HitchUbt.trackClick(HitchClickUbtLogValues.DEV_NETWORK_MONITOR_CONFIG, "time" to (System.currentTimeMillis() - startTime).toString())
            }
        }
    }

}
