/*
 * Holds the request info the adapter was made for and reports each ad click, close and show to
 * Tracker. Subclasses may override these methods.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.utils.Tracker

open class HBBaseAdResultAdapter(override val reqInfo: ReqInfo) : IAdResultAdapter {
    override fun onAdClick() {
        Tracker.trackAdClick()
    }

    override fun onAdClose() {
        Tracker.trackAdClose()
    }

    override fun onAdShowed() {
        Tracker.trackAdShowed()
    }
}
