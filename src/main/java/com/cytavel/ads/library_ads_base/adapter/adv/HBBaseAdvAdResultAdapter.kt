/*
 * Base for native-style ad result adapters. Text, icon, images, media type, render type and video
 * duration are all forwarded to adData, which subclasses supply along with the video position. The
 * muted flag is kept here, and click, close and show tracking comes from HBBaseAdResultAdapter.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseAdvAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo),
    IAdvAdResultAdapter {
    /**
     * Starts as true. setPlayMuted and hasPlayMuted only store and read this flag.
     */
    private var muted: Boolean = true

    /**
     * Each getter reads adData when it is called, so later changes to the subclass's AdData show
     * up at once.
     */
    override val desc: String?
        get() = adData.desc

    override val source: String?
        get() = adData.source

    override val iconUrl: String?
        get() = adData.iconUrl

    override val images: List<ImageData>?
        get() = adData.images

    override val mediaType: Int
        get() = adData.mediaType

    override val renderType: Int
        get() = adData.renderType

    override val title: String?
        get() = adData.title

    override fun getVideoDuration(): Long {
        return adData.videoDuration
    }

    override fun hasPlayMuted(): Boolean {
        return muted
    }

    override fun setPlayMuted(muted: Boolean) {
        this.muted = muted
    }
}
