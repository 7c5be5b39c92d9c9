package com.cytavel.vehicle.middle.amap.navi.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

/**
 * The navigation SDK's junction close-up, which can also show a close-up already drawn as a bitmap
 * (the 3D mode cross).
 */
class ZoomInIntersectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.amap.api.navi.view.ZoomInIntersectionView(context, attrs, defStyleAttr) {

    fun setBitMap(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
    }
}
