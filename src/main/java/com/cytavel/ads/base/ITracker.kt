package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

/**
 * Where a third-party ad loader or template reports what happened to a creative: shows, clicks,
 * feedback closes and load or render failures. The ad view that hosts the creative implements it.
 */
interface ITracker {
    fun reportClick(creative: HBAdCreativeBean?, params: ExtendParams)

    fun onThirdClick(creative: HBAdCreativeBean?, params: ExtendParams)

    fun reportThirdClick(creative: HBAdCreativeBean?, params: ExtendParams)

    fun reportThirdShow(creative: HBAdCreativeBean?, params: ExtendParams)

    fun reportFeedback(creative: HBAdCreativeBean?, params: ExtendParams)

    fun reportException(creative: HBAdCreativeBean?, code: Int, msg: String, params: ExtendParams?)
}
