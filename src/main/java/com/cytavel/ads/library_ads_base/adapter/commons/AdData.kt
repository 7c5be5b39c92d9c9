package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * Every field has a default, so AdData() needs no arguments; mediaType starts at 1.
 */
data class AdData(
    var title: String? = null,
    var desc: String? = null,
    /** Who the ad is from (its app or advertiser name). */
    var source: String? = null,
    var iconUrl: String? = null,
    var mediaType: Int = 1,
    var images: List<ImageData>? = null,
    var renderType: Int = 0,
    var videoDuration: Long = 0,
    var videos: List<VideoData>? = null
)

/** One video of an ad. */
data class VideoData(var url: String? = null)
