package com.cytavel.hitch.business.order.details.view

import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

/**
 * Fills the unread IM badge of the order detail screens: 1 to 99 shows the number, 100 or more
 * shows "99+", and zero or less hides the badge.
 */
object HitchIMRedDotViewSetter {

    fun resetRedDot(redDot: TextView?, unReadCount: Long) {
        redDot ?: return
        if (unReadCount > 0) {
            redDot.text = if (unReadCount < 100) {
                unReadCount.toString()
            } else {
                redDot.context.getString(R.string.hitch_99_plus)
            }
            redDot.makeVisible()
        } else {
            redDot.makeGone()
        }
    }
}
