/*
 * Holds one ad image's URL and size, which defaults to 0 by 0.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

data class ImageData(
    var width: Float = 0.0f,
    var height: Float = 0.0f,
    var url: String? = null
)
