/*
 * Exposes app and device info from HBMobileAds, and lists the marketing card's four ad slot IDs
 * for callers that need them together.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import com.cytavel.ads.HBMobileAds

object HomePageMarketingParam {

    fun getAppInfo() = HBMobileAds.getAppInfo()

    fun getDeviceInfo() = HBMobileAds.getDeviceInfo()

    /**
     * Each call builds a new list in first-to-fourth order, so changing it does not affect other
     * callers.
     */
    fun getAdIds() : MutableList<String>{
        return arrayListOf<String>().apply {
            add(HomePageMarketingConstants.adIdFirst)
            add(HomePageMarketingConstants.adIdSecond)
            add(HomePageMarketingConstants.adIdThird)
            add(HomePageMarketingConstants.adIdFourth)
        }
    }
}
