/*
 * Suspending entry points for POI search and for saving history addresses. Both history calls
 * build their request the same way: copy scene, roleType and businessType, serialize the single
 * address into data, then await the matching search-service call. searchPois passes a request the
 * caller has already built straight through.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.model.HLPHPOISetHistoryDestinationRequest
import com.cytavel.poi.data.business.search.model.HLPHPOIUpdateUserHistoryAddressRequest
import com.cytavel.poi.data.net.HLPHPOINet
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.servicepoi.model.HLPHPOISearchResult

/**
 * POI相关
 */
object HLPHPOISearchRepo {

    suspend fun setHistoryDestination(
        scene: Int,
        roleType: Int,
        addressInfo: HLPHPOIHistoryAddressInfo,
        businessType: String?,
    ): HiResponse<*> {
        val request = HLPHPOISetHistoryDestinationRequest()
        request.scene = scene
        request.roleType = roleType
        // Wrapping the address in listOf makes data a JSON array even when only one address is
        // sent.
        request.data = JsonUtils.toJson(listOf(addressInfo))
        // businessType is a nullable String here and is set exactly as given.
        request.businessType = businessType
        return HLPHPOINet.searchService().setHistoryDestination(request).await()
    }

    suspend fun searchPois(
        request: HLPHPOISearchRequest
    ): HiResponse<HLPHPOISearchResult> {
        return HLPHPOINet.searchService().searchPois(request).await()
    }

    suspend fun updateUserHistoryAddress(
        scene: Int,
        roleType: Int,
        addressInfo: HLPHPOIHistoryAddressInfo,
        businessType: String?,
    ): HiResponse<*> {
        // Same steps as setHistoryDestination; only the request type and the endpoint differ.
        val request = HLPHPOIUpdateUserHistoryAddressRequest()
        request.scene = scene
        request.roleType = roleType
        request.data = JsonUtils.toJson(listOf(addressInfo))
        request.businessType = businessType
        return HLPHPOINet.searchService().updateUserHistoryAddress(request).await()
    }
}
