/*
 * Builds a hitch service client on each call, fills a gray-result request, and suspends until the
 * response arrives.
 */
package com.cytavel.mapcommon.net

import com.cytavel.mapcommon.net.model.CommonGrayResult
import com.cytavel.mapcommon.net.model.GetGreyResultRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

class HitchRepositoryImpl : HitchRepository {
    override suspend fun getGrayResult(cityCode: String):HiResponse<CommonGrayResult> {
        val service = VehicleNetClient.createHitchService<HitchService>()
        val request = GetGreyResultRequest()
        // An empty city code leaves the request's cityCode as it was constructed.
        if (cityCode.isNotEmpty()) {
            request.cityCode = cityCode
        }
        return service.getGreyResult(request).await()
    }
}
