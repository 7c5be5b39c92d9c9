/*
 * Fetches the city list by sending a city request through the POI network helper and suspending
 * until the response arrives.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import com.cytavel.poi.data.net.HLPHPOINet

/**
 * 城市Repo
 */
object HLPHPOICityRepo {

    suspend fun fetchCities(
        request: HLPHPOICityListRequest
    ): HiResponse<HLPHPOICityListResult> {
        // cityService() builds the service anew on each call; nothing is held by this object.
        return HLPHPOINet.cityService().listCities(request).await()
    }
}
