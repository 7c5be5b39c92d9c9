package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * One loaded ad's request and the events it reports back: click, close and shown.
 */
interface IAdResultAdapter {
    val reqInfo: ReqInfo

    fun onAdClick()

    fun onAdClose()

    fun onAdShowed()
}
