package com.cytavel.adapter.compose

import android.view.View

/**
 * Told when a banner source's views change or one of them goes.
 */
interface BannerInterface {
    fun onViewsChanged(source: BaseBannerViews, views: List<View>)
    fun onViewRemoved(source: BaseBannerViews, view: View)
}
