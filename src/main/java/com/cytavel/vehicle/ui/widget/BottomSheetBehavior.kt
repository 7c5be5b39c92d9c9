package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Material's bottom sheet behavior that the page can hold still: while isCanMove is false, the
 * sheet takes no drags (touches and nested scrolls pass it by) and stays where it is.
 */
class BottomSheetBehavior<V : View> : com.google.android.material.bottomsheet.BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var isCanMove: Boolean = true

    abstract class BottomSheetCallback : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback()

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        isCanMove && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        isCanMove && super.onTouchEvent(parent, child, event)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean = isCanMove && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    companion object {
        /** The behavior of a child of a CoordinatorLayout, put in place when it has another one. */
        @JvmStatic
        fun <V : View> from(view: V): BottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? BottomSheetBehavior<V>
                ?: BottomSheetBehavior<V>().also { params.behavior = it }
        }
    }
}
