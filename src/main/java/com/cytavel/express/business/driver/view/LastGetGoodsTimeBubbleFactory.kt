/*
 * Function object that builds a new bubble window on every call, showing the string resource
 * express_driver_last_get_goods_time.
 */
package com.cytavel.express.business.driver.view

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow

class LastGetGoodsTimeBubbleFactory(private val context: Context) : () -> HitchBubbleWindow {

    override fun invoke(): HitchBubbleWindow {
        val builder = HitchBubbleWindow.Builder()
        builder.apply {
            position = 2
            viewOffsetVer = 2.dpToPxInt()
            arrowOffset = 80.dpToPxInt().toFloat()
            // The horizontal offset is the negated arrow offset, so the bubble shifts left by 80
            // dp in pixels.
            viewOffsetHor = -arrowOffset.toInt()
            // Touches outside the bubble do not close it.
            outTouchCloseable = false
            text = context.getString(R.string.express_driver_last_get_goods_time)
        }

        return builder.build()
    }

}
