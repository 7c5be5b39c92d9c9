package com.cytavel.library.lego.helper.banner.model

import java.io.Serializable

/**
 * The banner config of a lego banner card: the ad unit it shows, its indicator colours and its
 * insets ("top,bottom,left,right" in design units).
 */
data class AdBannerEntity(
    var bannerID: String? = null,
    var indicatorColor: String? = null,
    var indicatorSelectColor: String? = null,
    var edgeInsetsMake: String? = null
) : Serializable {

    /** The four insets, in top, bottom, left, right order; null when they don't all parse. */
    fun parseEdgeInsetsMake(): List<Int>? {
        val parts = edgeInsetsMake?.split(",") ?: return null
        return parts.map { it.trim().toIntOrNull() ?: return null }
    }
}
