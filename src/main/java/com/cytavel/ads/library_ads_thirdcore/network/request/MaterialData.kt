package com.cytavel.ads.library_ads_thirdcore.network.request

/** The material of a loaded third-party ad sent for review: its images, videos, texts and price. */
class MaterialData {
    var traceId: String? = null
    var planId: String? = null
    var impId: String? = null
    var creativeId: String? = null
    var thirdPartner: String? = null
    var imgUrl: List<String>? = null
    var videoUrl: List<String>? = null
    var text: List<String>? = null
    var price: Float = 0f
}
