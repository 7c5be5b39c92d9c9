/*
 * Native ad whose content fields, video state and media are read from an IAdvAdResultAdapter on
 * each access. The same adapter is passed up to HLNativeAd as a plain IAdResultAdapter, while a
 * private reference keeps the richer type. Text getters turn a null adapter value into an empty
 * string and images into an empty list, but source stays nullable. Subclasses override getMedia,
 * which returns null here, and hasBuiltinVideoMuteButton.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData

abstract class HLAdvNativeAd(adResultAdapter: IAdvAdResultAdapter) :
    HLNativeAd(adResultAdapter as IAdResultAdapter) {

    /**
     * Kept separately because the superclass stores the adapter only as IAdResultAdapter.
     */
    private val advAdResultAdapter = adResultAdapter

    private var onNativeAdListener: IOnNativeAdListener? = null

    open fun getMedia(): IAdMedia? = null

    /**
     * 视频静音播放模式相关
     * 设置/获取视频播放--静音模式
     */
    fun setPlayMuted(muted: Boolean) {
        advAdResultAdapter.setPlayMuted(muted)
    }

    fun hasPlayMuted(): Boolean = advAdResultAdapter.hasPlayMuted()

    /**
     * 内容布局相关
     */
    val title: String get() = advAdResultAdapter.title ?: ""

    val desc: String get() = advAdResultAdapter.desc ?: ""

    val source: String? get() = advAdResultAdapter.source


    fun getRenderType(): Int = advAdResultAdapter.renderType

    val iconUrl: String get() = advAdResultAdapter.iconUrl ?: ""

    val mediaType: Int get() = advAdResultAdapter.mediaType

    val images: List<ImageData> get() = advAdResultAdapter.images ?: emptyList()

    fun getAdData(): AdData = advAdResultAdapter.adData

    val eCPM: Float get() = advAdResultAdapter.eCPM

    fun getVideoCurrentPosition(): Long = advAdResultAdapter.getVideoCurrentPosition()

    fun getVideoDuration(): Long = advAdResultAdapter.getVideoDuration()


    /**
     * 监听
     */
    open fun setNativeAdListener(listener: IOnNativeAdListener) {
        onNativeAdListener = listener
    }

    /**
     * 各种SDK广告形式是否自带静音按钮
     */
    open fun hasBuiltinVideoMuteButton(): Boolean = false

}
