/*
 * Static entry point for third-party payments. Each lookup or payment call first stores the
 * application context in the pay module's InitDataHolder if none is stored yet. It then asks
 * ThirdPartyPayApi for the handler by platform type. init replaces the shared payment
 * configuration map.
 */
package com.cytavel.thirdpartypay

import android.content.Context
import android.os.Bundle
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.ThirdPartyPayApi
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

object HelloThirdPartyPay {

    /**
     * 获取第三方支付的SDK类型
     */
    @JvmStatic
    fun <T> getPlatform(context: Context, platformType: String): BasePayPlatform<T>? {
        // Only the first caller's context is kept; later calls with other contexts leave it
        // unchanged.
        if (InitDataHolder.context == null) {
            //确保上下文是application 保证单例
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartyPayApi.getPlatformHandler<T>(platformType)
    }

    @JvmStatic
    fun <T : BasePayPlatform<*>>getTargetPlatform(context: Context, platformType: String): T? {
        if (InitDataHolder.context == null) {
            //确保上下文是application 保证单例
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartyPayApi.getTargetHandler<T>(platformType)
    }

    @JvmStatic
    fun init(map: MutableMap<String, PayPlatformConfig>){
        // The caller's map is stored as is, so later changes to it are visible through the holder.
        InitPlatformConfigHolder.configMap  = map
    }



    @JvmStatic
    fun <V : BasePayPlatform<T>,T> startPay(
        context: Context,
        platformType: String,
        bundle:Bundle,
        payListener: PayListener<T>
    ) {
        if (InitDataHolder.context == null) {
            //确保上下文是application 保证单例
            InitDataHolder.context = context.applicationContext
        }
        // When no handler exists for platformType the call does nothing, and the listener is not
        // invoked here.
        ThirdPartyPayApi.getTargetHandler<V>(platformType)?.startPay(context,bundle,payListener)
    }

    @JvmStatic
    fun <V : BasePayPlatform<T>,T> startPay(
        context: Context,
        platformType: String,
        payListener: PayListener<T>
    ) {
        if (InitDataHolder.context == null) {
            //确保上下文是application 保证单例
            InitDataHolder.context = context.applicationContext
        }
        // Passes a null bundle to the handler.
        ThirdPartyPayApi.getTargetHandler<V>(platformType)?.startPay(context,null,payListener)
    }
}
