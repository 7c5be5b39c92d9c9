package com.cytavel.ads.library_ads_base.adapter.commons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The media part of a third-party native ad (its image or video view), as the SDK module makes it;
 * HLMediaView and HLAdvNativeRootView host it and pass on the page's lifecycle.
 */
interface IAdMedia {
    /** The SDK's own root view the ad must sit in, null when it needs none. */
    val rootView: ViewGroup?

    /** The view that shows the media, null when the ad has none. */
    val mediaView: View?

    fun loadMedia()

    /** Hands the SDK the views it tracks clicks and exposure on. */
    fun registerViewForInteraction(
        clickViews: List<View>?,
        imageViews: List<ImageView>?,
        creativeView: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        container: ViewGroup
    )

    fun onPause()

    fun onResume()

    fun recycle()
}
