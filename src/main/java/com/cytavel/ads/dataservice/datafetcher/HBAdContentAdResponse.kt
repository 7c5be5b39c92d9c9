/*
 * Sends an HBAdRequest through the shared, lazily created ad service and suspends until the
 * wrapped HBAdContent response comes back.
 */
package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse

suspend fun fetchAdResponse(request: HBAdRequest): HiResponse<HBAdContent> =
        ServiceFactory.apiService.loadAds(request)
