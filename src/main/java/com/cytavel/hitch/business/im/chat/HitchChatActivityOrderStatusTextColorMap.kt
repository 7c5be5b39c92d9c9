/*
 * Builds a new map from order status code to parsed text color on each call. Statuses outside the
 * listed keys have no entry, so lookups for them return null.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitchplatform.utils.parseColor

/**
 * 返回按订单状态映射的文字颜色集合。
 */
internal object HitchChatActivityOrderStatusTextColorMap : () -> HashMap<Int, Int> {
    override fun invoke(): HashMap<Int, Int> {
        // Several statuses share one color.
        return hashMapOf(
                -1 to parseColor("#FF879099"),
                10 to parseColor("#FF879099"),
                20 to parseColor("#FFFF8633"),
                30 to parseColor("#FF0083FF"),
                40 to parseColor("#FF0083FF"),
                50 to parseColor("#FF0083FF"),
                55 to parseColor("#FF0083FF"),
                60 to parseColor("#FF879099")
        )
    }
}
