package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** Clicks on an ad view's creatives, with the creative's position in the view. */
interface AdClickListener {
    @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
    fun onAdClicked(position: Int, creative: HBAdCreativeBean)

    fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean)
}
