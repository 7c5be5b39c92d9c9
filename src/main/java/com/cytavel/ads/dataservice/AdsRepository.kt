package com.cytavel.ads.dataservice

import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.datafetcher.fetchAdResponse
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse

/** The ads of ad units, from the ad service; what it answers can be kept in the ad content cache. */
object AdsRepository {

    /**
     * Requests the ads of adUnitIds with extras (per unit id) by tactics. With cache, a successful answer's
     * ad units are kept in HBAdContentCache (the splash preload reads them later). owner is not used here.
     */
    suspend fun loadAds(
        tactics: Tactics,
        cache: Boolean,
        extras: Map<String, Any>?,
        owner: Any?,
        adUnitIds: Array<String>
    ): HiResponse<HBAdContent>? = when (tactics) {
        Tactics.ReadNet -> fetchAdResponse(HBAdRequest(extras, *adUnitIds)).also {
            if (cache && it.isSuccess) HBAdContentCache.cacheContents(it.data?.adm)
        }
    }

    fun hasCache(adUnitId: String): Boolean = HBAdContentCache.hasCache(adUnitId)
}
