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
    internal var paddingLeft = 0
    internal var paddingTop = 0
    internal var paddingRight = 0
    internal var paddingBottom = 0
    internal var corner = 0

    fun setTargetView(view: View): GuideBuilder = apply { targetView = view }

    /** 0..255; values outside are clamped. */
    fun setAlpha(alpha: Int): GuideBuilder = apply { this.alpha = alpha.coerceIn(0, 255) }

    fun setHighTargetGraphStyle(style: Int): GuideBuilder = apply { graphStyle = style }

    /** Grows (or, when negative, shrinks) the highlighted area on each side, in px. */
    fun setHighTargetPaddingLeft(padding: Int): GuideBuilder = apply { paddingLeft = padding }

    fun setHighTargetPaddingTop(padding: Int): GuideBuilder = apply { paddingTop = padding }

    fun setHighTargetPaddingRight(padding: Int): GuideBuilder = apply { paddingRight = padding }

    fun setHighTargetPaddingBottom(padding: Int): GuideBuilder = apply { paddingBottom = padding }

    /** Corner radius of a rectangular highlight, in px. */
    fun setHighTargetCorner(corner: Int): GuideBuilder = apply { this.corner = corner }

    fun setAutoDismiss(autoDismiss: Boolean): GuideBuilder = apply { this.autoDismiss = autoDismiss }

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener?): GuideBuilder =
        apply { this.listener = listener }

    fun addComponent(component: Component): GuideBuilder = apply { components.add(component) }

    fun createGuide(): Guide = Guide(this)
}
