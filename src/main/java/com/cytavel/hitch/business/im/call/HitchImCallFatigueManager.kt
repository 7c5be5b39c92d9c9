/*
 * Tracks how often a call popup was shown per user, order and popup code in HitchSPConfig's store.
 * Callers check canShow against a limit before showing, then call recordShow, and both use the key
 * from buildCountKey.
 */
package com.cytavel.hitch.business.im.call

import android.content.Context

import com.cytavel.hitch.business.config.HitchSPConfig
object HitchImCallFatigueManager {
    /**
     * 判断该订单弹窗的已展示次数是否未达上限，max 不大于 0 时不限制
     */
    fun canShow(context: Context, userId: String, orderId: String, popupCode: String, max: Int): Boolean {
        if (max <= 0) return true
        // An unset key reads as 0, so max 1 allows one show.
        val todayCount: Int = HitchSPConfig.getSpHandle(context).getInt(buildCountKey(userId, orderId, popupCode), 0)
        return todayCount < max
    }

    /**
     * 构造订单级别的计数key
     */
    fun buildCountKey(userId: String, orderId: String, popupCode: String): String {
        return "hitch_im_call_fatigue_order_${userId}_${orderId}_${popupCode}"
    }

    /**
     * 记录展示次数
     */
    fun recordShow(context: Context, userId: String, orderId: String, popupCode: String) {
        val sp = HitchSPConfig.getSpHandle(context)
        val countKey = buildCountKey(userId, orderId, popupCode)
        // The first record for a key stores 1.
        sp.putInt(countKey, sp.getInt(countKey, 0) + 1)
    }

}
