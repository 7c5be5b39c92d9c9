/*
 * Base class each payment platform extends: only startPay must be written, while both init
 * overloads do nothing and isSupportPay reports true unless overridden; T is the result type
 * passed through PayListener.
 */
package com.cytavel.thirdpartypay.module.base

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

/**
 *@desc 支付平台的基类
 */
abstract class BasePayPlatform<T>(val context: Context) {

    /**
     * Starts as null and is never assigned in this class.
     */
    open var channelResultListener: PayChannelResultListener? = null

    /**
     * 启动支付
     */
    abstract fun startPay(activity: Context, bundle: Bundle?, listener: PayListener<T>)

    /**
     * 初始化支付
     * @param app 部分支付需要在Application初始化
     * @param bundle
     */
    open fun init(app: Application, bundle: Bundle?) {}

    /**
     * 初始化支付入参，部分支付需要在Activity里进行初始化操作
     */
    open fun init(context: Context, bundle: Bundle?) {}

    /**
     * 是否支持支付平台
     */
    open fun isSupportPay(): Boolean {
        return true
    }
}
