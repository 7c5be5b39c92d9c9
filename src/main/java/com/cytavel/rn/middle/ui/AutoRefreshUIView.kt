/*
 * Wraps a child view so that layout changes take effect without waiting for React Native's own
 * layout pass. Any invalidation or layout request schedules at most one pending Choreographer
 * callback. That callback re-measures and re-lays out every direct child to fill this view, then
 * fires the global layout listeners.
 */
package com.cytavel.rn.middle.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.core.view.children

/**
 * UI 更新，大概率都会调用这个地方的方法，而 RN 的 HLFrameLayout 不是实时布局，需要手动调用来刷新布局，所以这边重写一个view
 **/
class AutoRefreshUIView(
    context: Context,
    attribute: AttributeSet? = null
) : FrameLayout(context, attribute, 0) {
    // 所有属性改变的操作都会调用对应的UI更新，导致短时间内调用多次UI更新方法
    // 在UI更新的时候放下一针
    private var layoutHackScheduled = false

    private fun setupLayoutHackOnce(b: View) {
        // Calls made before the frame arrives return here, so many property changes collapse into
        // one relayout. Calls made while the callback runs also return, because the flag is
        // cleared only at its end.
        if (layoutHackScheduled) {
            return
        }
        layoutHackScheduled = true
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                relayoutChildren(b)
                b.viewTreeObserver.dispatchOnGlobalLayout()
                layoutHackScheduled = false
            }
        })
    }

    override fun invalidateChildInParent(location: IntArray?, dirty: Rect?): ViewParent? {
        setupLayoutHackOnce(this)
        return super.invalidateChildInParent(location, dirty)
    }

    override fun onDescendantInvalidated(child: View, target: View) {
        setupLayoutHackOnce(this)
        super.onDescendantInvalidated(child, target)
    }

    override fun requestLayout() {
        super.requestLayout()
        setupLayoutHackOnce(this)
    }

    private fun relayoutChildren(view: View?) {
        (view as? ViewGroup)?.let {
            for (child in it.children) {
                // Each child is forced to the parent's measured size: a 300x200 parent gives each
                // child exactly 300x200, placed at 0,0.
                child.measure(
                    MeasureSpec.makeMeasureSpec(it.measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(it.measuredHeight, MeasureSpec.EXACTLY)
                )
                child.layout(0, 0, child.measuredWidth, child.measuredHeight)
            }
        }
    }
}
