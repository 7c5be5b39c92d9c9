package com.cytavel.hitchplatform.widget.guideview

import android.view.View

/**
 * 组装一个引导层：高亮的目标视图、蒙层透明度、高亮形状（0 矩形，1 圆形）、点击蒙层是否关闭，以及说明视图。
 */
class GuideBuilder {

    interface OnVisibilityChangedListener {
        fun onShown()
        fun onDismiss()
    }

    internal var targetView: View? = null
    internal var alpha = 255
    internal var graphStyle = 0
    internal var autoDismiss = true
    internal var listener: OnVisibilityChangedListener? = null
    internal val components = ArrayList<Component>()

    fun setTargetView(view: View): GuideBuilder = apply { targetView = view }

    /** 0..255; values outside are clamped. */
    fun setAlpha(alpha: Int): GuideBuilder = apply { this.alpha = alpha.coerceIn(0, 255) }

    fun setHighTargetGraphStyle(style: Int): GuideBuilder = apply { graphStyle = style }

    fun setAutoDismiss(autoDismiss: Boolean): GuideBuilder = apply { this.autoDismiss = autoDismiss }

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener?): GuideBuilder =
        apply { this.listener = listener }

    fun addComponent(component: Component): GuideBuilder = apply { components.add(component) }

    fun createGuide(): Guide = Guide(this)
}
