package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.ICustomerOperationHandler
import com.cytavel.magiccube.v2.click.IOnCubeClickListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeJSEngineListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener

/**
 * What the host hands a card: the listeners that the card's actions and JS bridges call back
 * (callNative, clicks, native requests, reports) and the scene it is shown in.
 */
class MagicInfo private constructor(builder: Builder) {

    val scene: String? = builder.scene
    val subScene: String? = builder.subScene
    val reload: Boolean = builder.reload
    val metaData: Map<String, Any?>? = builder.metaData
    val countDownListener: IOnCubeCountDownListener? = builder.countDownListener
    val callNativeListener: IOnCubeCallNativeListener? = builder.callNativeListener
    val onCubeClickListener: IOnCubeClickListener? = builder.onCubeClickListener
    val httpListener: IOnCubeHttpListener? = builder.httpListener
    val reportListener: IOnCubeReportListener? = builder.reportListener
    val customerOperationHandler: ICustomerOperationHandler? = builder.customerOperationHandler
    val jsEngineListener: IOnCubeJSEngineListener? = builder.jsEngineListener

    class Builder {
        internal var scene: String? = null
        internal var subScene: String? = null
        internal var reload = false
        internal var metaData: Map<String, Any?>? = null
        internal var countDownListener: IOnCubeCountDownListener? = null
        internal var callNativeListener: IOnCubeCallNativeListener? = null
        internal var onCubeClickListener: IOnCubeClickListener? = null
        internal var httpListener: IOnCubeHttpListener? = null
        internal var reportListener: IOnCubeReportListener? = null
        internal var customerOperationHandler: ICustomerOperationHandler? = null
        internal var jsEngineListener: IOnCubeJSEngineListener? = null

        fun setScene(scene: String) = apply { this.scene = scene }

        fun setSubScene(subScene: String) = apply { this.subScene = subScene }

        fun setReload(reload: Boolean) = apply { this.reload = reload }

        fun setMetaData(metaData: Map<String, Any?>) = apply { this.metaData = metaData }

        /** The callers name this one setter in several ways; all set the callNative listener. */
        fun setOnCubeCallNativeListener(listener: IOnCubeCallNativeListener) = apply { callNativeListener = listener }

        fun setOnCallNativeListener(listener: IOnCubeCallNativeListener) = setOnCubeCallNativeListener(listener)

        fun setCubeCallNativeListener(listener: IOnCubeCallNativeListener) = setOnCubeCallNativeListener(listener)

        fun setCallNativeListener(listener: IOnCubeCallNativeListener) = setOnCubeCallNativeListener(listener)

        fun setNativeListener(listener: IOnCubeCallNativeListener) = setOnCubeCallNativeListener(listener)

        fun setOnCubeClickListener(listener: IOnCubeClickListener) = apply { onCubeClickListener = listener }

        fun setOnCubeCountDownListener(listener: IOnCubeCountDownListener) = apply { countDownListener = listener }

        fun setOnCubeHttpListener(listener: IOnCubeHttpListener) = apply { httpListener = listener }

        fun setOnCubeReportListener(listener: IOnCubeReportListener) = apply { reportListener = listener }

        fun setCustomerOperationHandler(handler: ICustomerOperationHandler) = apply { customerOperationHandler = handler }

        fun setOnCubeJSEngineListener(listener: IOnCubeJSEngineListener) = apply { jsEngineListener = listener }

        fun build() = MagicInfo(this)
    }
}
