/*
 * A FrameLayout host that logs its drawing, invalidation and touch callbacks and lays out its
 * children itself. Both requestLayout and invalidateChildInParent post a Choreographer frame
 * callback. That callback sizes every child to this view, places it at the origin and fires the
 * global-layout listeners. ACTION_DOWN goes through to the children, but any ACTION_MOVE is
 * intercepted. The gesture then reaches onTouchEvent, which forwards it to the view tagged "map"
 * in the root view.
 */
package com.cytavel.hlphrn.ui.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.core.view.children
import com.cytavel.publicbundle.logger.Logger

class DemoView constructor(
    context: Context, attribute: AttributeSet? = null
) : FrameLayout(context, attribute, 0) {

    // Measures every child to the exact size of the given view and lays it out at the origin.
    private fun layoutChildren(view: View) {
        (view as? ViewGroup)?.children?.forEach {
            it.measure(
                MeasureSpec.makeMeasureSpec(view.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY));
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
        }
    }

    /**
     * Each call posts a new one-shot callback for the next frame, so several requests within one
     * frame lead to several manual layouts.
     */
    private fun setupLayoutHack(hostView: View) {
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // Uses hostView's measured size from its last measure pass; before the first pass
                // that size is 0, so every child is measured 0x0.
                layoutChildren(hostView)
                // Fires the global-layout listeners after the children get their new bounds.
                hostView.viewTreeObserver.dispatchOnGlobalLayout();
            }
        })
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        Logger.log("DemoView dispatchDraw: canvas=$canvas")
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        Logger.log(TAG, "dispatchTouchEvent:  $event ${event?.action}")
        return super.dispatchTouchEvent(event)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        Logger.log("DemoView draw: canvas=$canvas")
    }

    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        Logger.log("DemoView drawChild: canvas=$canvas, child=$child, drawingTime=$drawingTime")
        return super.drawChild(canvas, child, drawingTime)
    }

    override fun invalidate() {
        super.invalidate()
        Logger.log("DemoView invalidate")
    }

    override fun invalidateChildInParent(location: IntArray?, dirty: Rect?): ViewParent {
        Logger.log("DemoView invalidateChildInParent: location=${location?.contentToString()}, dirty=$dirty")
        setupLayoutHack(this);
        return super.invalidateChildInParent(location, dirty)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDescendantInvalidated(child: View, target: View) {
        super.onDescendantInvalidated(child, target)
        Logger.log("DemoView onDescendantInvalidated: child=$child, target=$target")
    }

    /**
     * Returning false on ACTION_DOWN lets children receive the down. The first ACTION_MOVE then
     * takes the gesture for this view, and the children receive ACTION_CANCEL.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            return false
        } else if (ev?.action == MotionEvent.ACTION_MOVE) {
            Logger.log(TAG, "onInterceptTouchEvent: ACTION_MOVE")
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Logger.log(TAG, "onTouchEvent:  $event ${event?.action}")
        rootView.findViewWithTag<View>("map")?.dispatchTouchEvent(event)
        // Always claims the event, whether or not a map view was found, so the rest of the gesture
        // keeps arriving here.
        return true
    }

    override fun requestLayout() {
        Logger.log("DemoView requestLayout")
        super.requestLayout()
        setupLayoutHack(this);
    }
}
