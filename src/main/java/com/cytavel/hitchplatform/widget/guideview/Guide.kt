package com.cytavel.hitchplatform.widget.guideview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 盖在页面上的引导层：蒙层上挖出目标视图的位置，说明视图摆在目标旁边。
 */
class Guide internal constructor(private val builder: GuideBuilder) {

    private var maskView: MaskView? = null

    val isShowing: Boolean get() = maskView?.parent != null

    fun show(activity: Activity) {
        if (isShowing) return
        val target = builder.targetView ?: return
        val content = activity.window.decorView as ViewGroup
        val targetRect = Rect()
        val contentLocation = IntArray(2)
        target.getLocationInWindow(contentLocation)
        targetRect.set(contentLocation[0] - builder.paddingLeft, contentLocation[1] - builder.paddingTop,
            contentLocation[0] + target.width + builder.paddingRight, contentLocation[1] + target.height + builder.paddingBottom)
        val mask = MaskView(activity, RectF(targetRect), builder.alpha, builder.graphStyle, builder.corner.toFloat())
        val inflater = LayoutInflater.from(activity)
        builder.components.forEach { component ->
            component.getView(inflater)?.let { mask.addView(it, componentParams(activity, component, targetRect)) }
        }
        mask.setOnTouchListener(MaskTouch())
        content.addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        maskView = mask
        builder.listener?.onShown()
    }

    fun dismiss() {
        val mask = maskView ?: return
        maskView = null
        (mask.parent as? ViewGroup)?.removeView(mask)
        builder.listener?.onDismiss()
    }

    private inner class MaskTouch : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP && builder.autoDismiss) dismiss()
            // The mask takes every touch so the page below does not react while the guide shows.
            return true
        }
    }

    /**
     * The component sits on the anchor side of the target; fitPosition aligns it along that side,
     * then the dp offsets move it.
     */
    private fun componentParams(context: Context, component: Component, target: Rect): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val xOffset = DimenUtil.dp2px(context, component.getXOffset().toFloat())
        val yOffset = DimenUtil.dp2px(context, component.getYOffset().toFloat())
        val fit = component.getFitPosition()
        when (component.getAnchor()) {
            Component.ANCHOR_LEFT, Component.ANCHOR_RIGHT -> {
                params.gravity = (if (component.getAnchor() == Component.ANCHOR_LEFT) Gravity.END else Gravity.START) or Gravity.TOP
                val width = context.resources.displayMetrics.widthPixels
                if (component.getAnchor() == Component.ANCHOR_LEFT) params.rightMargin = width - target.left - xOffset
                else params.leftMargin = target.right + xOffset
                params.topMargin = when (fit) {
                    Component.FIT_END -> target.bottom
                    Component.FIT_CENTER -> target.centerY()
                    else -> target.top
                } + yOffset
            }
            else -> {
                params.gravity = Gravity.START or Gravity.TOP
                params.topMargin = when (component.getAnchor()) {
                    Component.ANCHOR_BOTTOM -> target.bottom
                    Component.ANCHOR_OVER -> target.top
                    else -> 0
                } + yOffset
                if (component.getAnchor() == Component.ANCHOR_TOP) {
                    params.gravity = Gravity.START or Gravity.BOTTOM
                    params.topMargin = 0
                    params.bottomMargin = context.resources.displayMetrics.heightPixels - target.top - yOffset
                }
                params.leftMargin = when (fit) {
                    Component.FIT_END -> target.right
                    Component.FIT_CENTER -> target.centerX()
                    else -> target.left
                } + xOffset
            }
        }
        return params
    }

    private class MaskView(
        context: Context,
        private val target: RectF,
        alpha: Int,
        private val graphStyle: Int,
        private val corner: Float,
    ) : FrameLayout(context) {
        private val maskPaint = Paint().apply { color = Color.argb(alpha, 0, 0, 0) }
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            setWillNotDraw(false)
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
            if (graphStyle == 1) {
                canvas.drawCircle(target.centerX(), target.centerY(), maxOf(target.width(), target.height()) / 2f, clearPaint)
            } else {
                canvas.drawRoundRect(target, corner, corner, clearPaint)
            }
        }
    }
}
