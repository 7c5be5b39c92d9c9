/*
 * Applies a top marketing image to the driver home fragment. It sets the bitmap on the top
 * background and sizes a placeholder to a share of the image's height at screen width. It tags the
 * placeholder with the jump URL and tracking ids, restyles the pull-to-refresh header, then logs
 * an ad exposure. It returns early when there is no context or the bitmap has zero size.
 */
package com.cytavel.hitch.business.main.driver.v2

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

internal fun HitchDriverAuthSuccessFragmentV2.updateMarketingTop(
        bitmap: Bitmap,
        ubtParams: Pair<String?, String?>,
        marketingJumpPageUrl: String?,
        marketingDownPercent: Float
) {
    if (context == null) return
    // A zero width or height would divide by zero in newHeight and yield an invalid aspect ratio.
    if (bitmap.width == 0 || bitmap.height == 0) return
    view?.findViewById<ImageView>(R.id.topBackground)?.setImageBitmap(bitmap)
    (view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
        layoutParams.dimensionRatio = "${bitmap.width}:${bitmap.height}"
        view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = layoutParams
        view?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
    }

    // This is the image height when scaled to screen width: a 1080px screen and a 750x400 bitmap
    // give 1080/750*400 = 576px.
    val newHeight = (1f * resources.displayMetrics.widthPixels/ bitmap.width * bitmap.height)

    (view?.findViewById<View>(R.id.marketingPlaceholderView)?.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.visibility = View.VISIBLE
        // The tag is a Pair of the jump URL and the ubtParams pair of ids.
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.tag = (marketingJumpPageUrl to ubtParams)
        // Only marketingDownPercent of the scaled height is reserved, so 0.5 of 576 gives 288px,
        // and a negative percent is clamped to 0.
        layoutParams.height = (newHeight * marketingDownPercent).toInt().coerceAtLeast(0)
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.layoutParams = layoutParams
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.requestLayout()
    }

    // 头部营销图：下拉回弹及刷新头部样式
    view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setReboundDuration(500)
    view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setHeaderMaxDragRate(1.8f)
    view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.setBackgroundResource(R.drawable.hitch_bg_smart_refresh_header_layout)
    (view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.layoutParams as? FrameLayout.LayoutParams)?.let {
        it.topMargin = 8.dpToPxInt()
        it.bottomMargin = 22.dpToPxInt()
    }
    view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.requestLayout()
    // The task ids come from ubtParams.first and ubtParams.second, and either one may be null.
    HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HOMEPAGE_AD,
            "task_id" to ubtParams.first,
            "child_task_id" to ubtParams.second
    )
}
