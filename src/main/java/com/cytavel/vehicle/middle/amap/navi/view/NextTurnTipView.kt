package com.cytavel.vehicle.middle.amap.navi.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet

/**
 * The navigation SDK's next-turn arrow, which can also hand out the arrow of an icon type as a
 * bitmap: from the custom icons when they are set, else from the SDK's default ones.
 */
class NextTurnTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.amap.api.navi.view.NextTurnTipView(context, attrs, defStyleAttr) {

    fun getBitmapByIconType(iconType: Int): Bitmap? {
        val drawables = customIconTypeDrawables ?: defaultIconTypes
        if (drawables == null || iconType !in drawables.indices) {
            return null
        }
        return BitmapFactory.decodeResource(customResources ?: resources, drawables[iconType])
    }
}
