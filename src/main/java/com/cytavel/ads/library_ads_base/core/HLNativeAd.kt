/*
 * Native ad base that adds an abstract getView for the ad's View, which may be null.
 */
package com.cytavel.ads.library_ads_base.core

import android.view.View

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

abstract class HLNativeAd(adResultAdapter: IAdResultAdapter) : BaseNativeAd(adResultAdapter) {
    abstract fun getView(): View?
}
