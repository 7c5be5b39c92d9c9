package com.cytavel.magiccube.loader

import android.view.Gravity
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

/**
 * What a card dialog loads (its style url and data) and how its window sits: gravity, dim and
 * whether a touch outside closes it. The callers name the same setters in several ways.
 */
class WKLoaderParam private constructor(builder: Builder) {

    val url: String? = builder.url
    val data: Map<String, Any?>? = builder.data
    val bizType: String? = builder.bizType
    val callNativeListener: IOnCubeCallNativeListener? = builder.callNativeListener
    private val gravity: Int = builder.gravity
    private val dimAmount: Float = builder.dimAmount
    private val canceledOnTouchOutside: Boolean = builder.canceledOnTouchOutside

    fun gravity(): Int = gravity

    fun dimAmount(): Float = dimAmount

    fun isCanceledOnTouchOutside(): Boolean = canceledOnTouchOutside

    class Builder {
        internal var url: String? = null
        internal var data: Map<String, Any?>? = null
        internal var bizType: String? = null
        internal var callNativeListener: IOnCubeCallNativeListener? = null
        internal var gravity: Int = Gravity.CENTER
        internal var dimAmount: Float = 0.5f
        internal var canceledOnTouchOutside: Boolean = true

        fun setUrl(url: String?) = apply { this.url = url }

        fun setStyleUrl(url: String?) = setUrl(url)

        fun dslUrl(url: String?) = setUrl(url)

        fun setParams(data: Map<String, Any?>?) = apply { this.data = data }

        fun setInitParams(data: Map<String, Any?>?) = setParams(data)

        fun setData(data: Map<String, Any?>?) = setParams(data)

        fun dslData(data: Map<String, Any?>?) = setParams(data)

        fun setBizType(bizType: String?) = apply { this.bizType = bizType }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setPosition(gravity: Int) = setGravity(gravity)

        fun gravity(gravity: Int) = setGravity(gravity)

        fun setDimAmount(dimAmount: Float) = apply { this.dimAmount = dimAmount }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }

        fun setCallNativeListener(listener: IOnCubeCallNativeListener?) = apply { this.callNativeListener = listener }

        fun callNativeListener(listener: IOnCubeCallNativeListener?) = setCallNativeListener(listener)

        fun build() = WKLoaderParam(this)
    }
}
