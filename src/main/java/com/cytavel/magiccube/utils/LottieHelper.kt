package com.cytavel.magiccube.utils

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

/** Loads the Lottie files of cards and ads, cached under keys that survive re-signed links. */
object LottieHelper {

    /** The cache key of a Lottie link: the link without its OSS signature, so one file keeps one key. */
    @JvmStatic
    fun cacheKey(url: String): String = com.cytavel.platform.scan.kernal.utils.LottieHelper.buildCacheKey(url)

    /** Loads the composition at [url]; [block] gets it, or null when the load fails. */
    @JvmStatic
    fun load(context: Context, url: String, block: (LottieComposition?) -> Unit) {
        LottieCompositionFactory.fromUrl(context, url, cacheKey(url))
            .addListener { block(it) }
            .addFailureListener { block(null) }
    }
}
