package com.cytavel.ads.library_ads_base.adapter.commons

interface IAdvAdResultAdapter : IAdResultAdapter {
    /**
     * Source that the base adapter reads title, desc, images and the other fields from.
     */
    val adData: AdData

    val title: String?
    val desc: String?
    val source: String?
    val iconUrl: String?

    val mediaType: Int

    val images: List<ImageData>?

    fun hasPlayMuted(): Boolean
    fun setPlayMuted(muted: Boolean)
    fun getVideoCurrentPosition(): Long
    fun getVideoDuration(): Long

    val renderType: Int

    /** The ad's price as the SDK bids it; 0 when it gives none. */
    val eCPM: Float get() = 0f
}
