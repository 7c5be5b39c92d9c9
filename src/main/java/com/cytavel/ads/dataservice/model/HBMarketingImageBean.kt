package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * One picture of the home marketing header: its file (a Lottie file when lottieType), the source
 * it came from, and the header image and colour that go with it.
 */
data class HBMarketingImageBean(
    var path: String? = null,
    var lottieType: Boolean = false,
    var adm: HBAdSourcesBean? = null,
    var headImage: String? = null,
    var topColor: String? = null
) : Serializable
