/*
 * Restyles the navigation SDK's zoom button view when it is constructed. It swaps in a local
 * background drawable, then makes both zoom buttons 44dp square with transparent backgrounds.
 */
package com.cytavel.map.navigator.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.amap.api.navi.view.ZoomButtonView
import com.cytavel.hellobikeatlas.R

class HelloZoomButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZoomButtonView(context, attrs, defStyleAttr) {

    init {
        // 背景色
        background = ContextCompat.getDrawable(context, R.drawable.navi_zoom_bg)
        // The buttons come from the parent view and may be null or lack layout params; the ?.
        // chains skip those, and any exception is only printed, so construction still completes.
        try {
            zoomOutBtn?.layoutParams?.apply {
                width = DensityUtils.dp2px(context, 44F)
                height = DensityUtils.dp2px(context, 44F)
            }
            zoomInBtn?.layoutParams?.apply {
                width = DensityUtils.dp2px(context, 44F)
                height = DensityUtils.dp2px(context, 44F)
            }
            zoomOutBtn?.setBackgroundColor(Color.TRANSPARENT)
            zoomInBtn?.setBackgroundColor(Color.TRANSPARENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
