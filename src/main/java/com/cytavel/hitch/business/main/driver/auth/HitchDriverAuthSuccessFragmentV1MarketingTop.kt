/*
 * Lays out the top marketing banner from the given bitmap. It sizes the background image to the
 * bitmap's aspect ratio and opens a placeholder whose height is a fraction of the banner height.
 * It then restyles the pull-to-refresh header. The placeholder's tag carries the jump URL and
 * tracking ids for a later click. An exposure event is sent only when the early size check passes.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt

internal fun HitchDriverAuthSuccessFragmentV1.applyMarketingTop(
    bitmap: Bitmap,
    ubtParams: Pair<String, String>,
    marketingJumpPageUrl: String,
    marketingDownPercent: Float
) {
    // Zero-size bitmaps are rejected: they give no usable ratio, and the height calculation below
    // divides by the width.
    if (getContext() == null || bitmap.width == 0 || bitmap.height == 0) {
        return
    }
    view?.findViewById<ImageView>(R.id.topBackground)?.setImageBitmap(bitmap)
    (view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
        // A ratio such as "750:400" keeps the image's proportions at whatever width the
        // constraints give it.
        it.dimensionRatio = "${bitmap.width}:${bitmap.height}"
        view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = it
        view?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
    }
    val adWidth = resources.displayMetrics.widthPixels * 1f
    // Banner height at full screen width. With a 1080 px screen and a 750x400 bitmap, this is 1080
    // / 750 * 400 = 576 px.
    val adHeight = adWidth / bitmap.width * bitmap.height
    (view?.findViewById<View>(R.id.marketingPlaceholderView)?.layoutParams as? LinearLayout.LayoutParams)?.let {
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.visibility = View.VISIBLE
        // Stores the (url, (task id, child task id)) pair that the ad click action reads back.
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.tag = marketingJumpPageUrl to ubtParams
        // With marketingDownPercent 0.5, the example above gives a 288 px placeholder. A negative
        // percent clamps to 0.
        it.height = (adHeight * marketingDownPercent).toInt().coerceAtLeast(0)
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.layoutParams = it
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.requestLayout()
    }
    view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setReboundDuration(500)
    view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setHeaderMaxDragRate(1.8F)
    view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.setBackgroundResource(R.drawable.hitch_bg_smart_refresh_header_layout)
    (view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.layoutParams as? FrameLayout.LayoutParams)?.let {
        // These margins change the existing params object in place without reassigning it.
        it.topMargin = 8.dpToPxInt()
        it.bottomMargin = 22.dpToPxInt()
    }
    view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.requestLayout()
    HitchUbt.trackExpose(
        HitchExposeUbtLogValues.EXPOSE_HOMEPAGE_AD,
        "task_id" to ubtParams.first,
        "child_task_id" to ubtParams.second
    )
}
