package com.cytavel.ads.widget.container

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.widget.HBContainerManager

/** The container's own close icon shows when a clip config is set and there is an ad. */
fun HBContainerManager.isShowContainerFeedback(adSourcesBean: HBAdSourcesBean?, clipConfig: HBContainerAdView.ClipConfig?): Boolean =
    clipConfig != null && !adSourcesBean?.creative.isNullOrEmpty()

/**
 * Puts the close icon of [clipConfig] on [parent], over [containerView]; a tap closes the whole
 * ad: the parent is told and emptied.
 */
fun HBContainerManager.setClipView(parent: BaseAdView, adSourcesBean: HBAdSourcesBean?, containerView: View?, clipConfig: HBContainerAdView.ClipConfig?) {
    if (containerView == null || clipConfig == null || !isShowContainerFeedback(adSourcesBean, clipConfig)) return
    val close = ImageView(parent.context).apply {
        setImageResource(clipConfig.closeResource)
        setOnClickListener {
            parent.onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
            thirdAdLoaderManager.release()
            parent.removeAllViews()
        }
    }
    val vertical = if (clipConfig.sideCenter) Gravity.CENTER_VERTICAL else Gravity.TOP
    val params = FrameLayout.LayoutParams(clipConfig.width, clipConfig.height, clipConfig.gravity or vertical)
    params.marginStart = clipConfig.mainShaftMargin
    params.marginEnd = clipConfig.mainShaftMargin
    params.topMargin = clipConfig.sideShaftMargin
    parent.addView(close, params)
}
