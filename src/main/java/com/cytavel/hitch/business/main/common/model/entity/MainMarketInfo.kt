/*
 * Holds the home page's marketing content as one serializable value: tab and driver-tab corner
 * icons with their type codes, announcements, discovery adverts, several banner lists, match
 * banners, ticket store and user education data. Jackson skips unknown JSON keys when filling it.
 * Six of the seven list fields default to empty lists, but bigBanners and the single-object fields
 * default to null. Every list field is nullable, so readers must null-check them all.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 主页营销信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MainMarketInfo(
        /**
         * 主页TAB的营销图标
         */
        var cornerIcon: String? = "",
        var cornerIconType: Int = 0,
        var tabCornerIcon : String? = null,
        /**
         * 主页顶部营销气泡
         */
        var driverTabCornerIcon: String = "",
        var driverTabCornerType: Int = 0,
        /**
         * 主页广告牌
         */
        var announces: ArrayList<MainMarketAnnounceItem>? = arrayListOf(),
        /**
         * 主页发现
         */
        var discovers: ArrayList<HitchDiscoveryAdvert>? = arrayListOf(),
        /**
         * Banner
         */
        var allBanners: ArrayList<BannerInfo>? = arrayListOf(),
        var driverBanners: ArrayList<BannerInfo>? = arrayListOf(),
        var driverOilBanners: ArrayList<BannerInfo>? = arrayListOf(),
        var paxMatchBanners: MatchBannerItem? = null,
        var driverMatchBanners: MatchBannerItem? = null,
        var ticketStoreInfo:TicketStoreInfo? = null,
        var bigBanners:ArrayList<BannerInfo>? = null,
        var userEduBanner:UserEduInfo? = null,
        var paxBanners: ArrayList<BannerInfo>? = arrayListOf()
) : Serializable {

    /**
     * These are const vals, so their values are copied into any code that references them, and
     * changing one means recompiling those callers.
     */
    companion object {
        const val DRIVER_TAB_TYPE_HITCH = 7
        const val DRIVER_TAB_TYPE_CAR_LIFE = 3
        const val DRIVER_TAB_TYPE_ECO = 8
    }



    /**
     * 主页顶部营销角标
     */
    data class DriverTabCornerInfo(
            var driverTabCornerIcon: String = "",
            var driverTabCornerType: Int = 0
    )

    /**
     * 主页TAB的营销角标
     */
    data class CornerInfo(
            var cornerIconUrl: String = "",
            var cornerIconType: Int = 0
    )
}
