/*
 * Native ad for feeds; subclasses must implement render.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

abstract class HLFeedNativeAd(adResultAdapter: IAdResultAdapter) :
    HLNativeAd(adResultAdapter) {
    abstract fun render()
}
