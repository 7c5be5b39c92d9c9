package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd

/** The tracking params that a loaded third-party ad adds to its load's report. */
object AdnTrackHelper {
    /** Adds [ad]'s SDK and bid price to [params]; nothing when there is no ad. */
    fun injectTrackParams(ad: HLAdvNativeAd?, params: MutableMap<String, String>) {
        ad ?: return
        params["adn_pl_id"] = ad.getPlID() ?: ""
        params["adn_ecpm"] = ad.eCPM.toString()
    }
}
