/*
 * Picks the signing module for a channel string and binds it to the given activity; an unknown
 * channel yields null, so callers must handle that. The JvmName annotation fixes the Java-facing
 * class name for these top-level functions.
 */
@file:JvmName("HBSignModuleFactoryKt")

package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType

/**
 * 工厂类，根据签约渠道产出签约模块
 */
fun createSignModule(mActivity: Activity, channel: String): BaseSignModule? {
    // Channels are matched against the HBSignType type strings; the else branch returns null from
    // the function.
    val module: BaseSignModule = when (channel) {
        HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type -> HBWXSignModule(mActivity)
        HBSignType.SIGN_CHANNEL_ALI.type -> HBAliSignModule(mActivity)
        HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type -> HBZhiMaPayAfteUseSignModule(mActivity)
        HBSignType.PRE_AUTH_FREEZE.type -> HBAuthFreezeModule(mActivity)
        HBSignType.BALANCE.type -> HBBalanceSignModule(mActivity)
        else -> return null
    }
    return module
}
