/*
 * Wraps a component in a FrameLayout and passes its window attach, detach and visibility changes
 * on to it, then releases it once the hosting Context is no longer alive. hasVisible records the
 * last visibility reported to the component, so both visibility callbacks report only real
 * transitions. Detaching or becoming hidden runs checkRelease, and hasReleased makes release run
 * at most once. Border styling comes through IBorder and is forwarded to a BorderHelper that draws
 * over the children.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

class CustomerViewContainerV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IBorder {

    /**
     * Every forwarding call uses ?., so while this is null the lifecycle and visibility events
     * reach no one; call setComponent before attaching to receive onAttachedToWindow.
     */
    private var component: IWKGlobalComponentService<out View>? = null

    private val hbBorderHelper = BorderHelper(context, this)

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (canvas != null) {
            hbBorderHelper.draw(canvas)
        }
    }

    /**
     * Shared by onVisibilityAggregated and onVisibilityChanged so the component is not told the
     * same state twice.
     */
    private var hasVisible = false
    private var hasReleased = false
    /**
     * Reused by getLocalVisibleRect on every visibility change instead of allocating one each
     * time.
     */
    private val rect : Rect by lazy {
        Rect()
    }

    fun setComponent(component: IWKGlobalComponentService<out View>) {
        this.component = component
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        component?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        component?.onDetachedFromWindow()
        // Detach alone does not release; checkRelease still needs the context to be dead.
        checkRelease()
    }

    /**
     * Aggregated visibility also accounts for hidden ancestors and the window, which
     * onVisibilityChanged alone may not.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (hasVisible != isVisible) {
            this.hasVisible = isVisible
            component?.onVisibilityChanged(isVisible)
            // Only a change to hidden can lead to release; becoming visible never does.
            if (!hasVisible) {
                checkRelease()
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // If the view is VISIBLE but getLocalVisibleRect finds no on-screen part, neither branch
        // runs and hasVisible keeps its old value.
        if (visibility == View.VISIBLE && this.getLocalVisibleRect(rect)) {  // 还需判断是否处于可见区域内
            if (!hasVisible) {
                hasVisible = true
                component?.onVisibilityChanged(true)
            }
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            if (hasVisible) {
                hasVisible = false
                component?.onVisibilityChanged(false)
                checkRelease()
            }
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        if (getChildAt(0) != null) {
            // 通知父容器重新布局本组件
            (parent as? IParent)?.markDirty(this)
        }
    }

    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width.toInt())
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width.toInt())
        hbBorderHelper.setRadius(radius.toInt())
    }

    override fun setShadow(shadowColor: Int, shadowOffsetX: Float, shadowOffsetY: Float, shadowBlurRadius: Float) {
    }

    override fun setDash(isDash: Boolean) {
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
    }


    /**
     * A view that is detached or hidden while UIUtils still reports the context alive keeps its
     * children and component.
     */
    private fun checkRelease() {
        if (!UIUtils.isContextAlive(context)) {
            release()
        }
    }

    /**
     * Children are removed before the component is released; the flag is set last, so later calls
     * do nothing. The component reference itself is kept.
     */
    internal fun release() {
        if (!hasReleased) {
            this.removeAllViews()
            component?.release()
            hasReleased = true
        }
    }

}
