/*
 * Maps a render type string to an IHBAdvAdsRender: only "jm_fs_feeds" gives a renderer; null or
 * any other value returns null.
 */
package com.cytavel.ads.template.adv

import android.content.Context

object HBAdvAdsRenderFactory {
    fun createAdvAdsRender(context: Context, type: String?): IHBAdvAdsRender? {
        return when (type) {
            "jm_fs_feeds" -> {
                HBCatLiveFeedAdvAdsRenderImpl(context)
            }
            else -> {
                null
            }
        }
    }
}
