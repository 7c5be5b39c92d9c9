/*
 * A LinearLayout that visually collapses one marked child by sliding the children after it upward.
 * A child is the target when its layout params set the collapsing flag or its tag is "target".
 * init, run after the first layout via post, records that child, its height and the top of the
 * child right after it. setCollapseOffset moves every following child by one shared amount, from
 * its laid-out position at offset 1 to one target height higher at offset 0. onLayout applies the
 * current offset again because each layout puts the children back in place.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.cytavel.hellobikeatlas.R
import kotlin.math.roundToInt

/**
 * 具有联动缩放功能的
 */
class CollapsingLinearLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * The child directly after the target; its laid-out top is where the first shifted child sits
     * at offset 1.
     */
    private var collapsingBaseView: View? = null

    private var collapsingBaseTop: Int = 0

    private var collapsingTotalHeight: Int = 0

    private var collapsingView: View? = null

    private var collapsingViewIndex = 0

    /**
     * Fraction from 0 to 1, where 1 is fully expanded and 0 fully collapsed; it is kept so each
     * layout can apply it again.
     */
    private var collapsingCurOffset = 0f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CollapsingLinearLayout).let {
            // Attribute index 0 of the styleable is the starting offset, clamped to 0..1.
            collapsingCurOffset = it.getFloat(0, 0f).coerceIn(0f, 1f)
            it.recycle()
        }
        // Posted because child heights and positions are known only after layout.
        post {
            init()
            setCollapseOffset(collapsingCurOffset)
        }
    }

    private fun init() {
        //绑定设置scale的view
        collapsingTotalHeight = 0
        collapsingView = null
        collapsingViewIndex = 0
        childCount.let { count ->
            if (count > 0) {
                var findIndex = 0
                do {
                    val child = getChildAt(findIndex)
                    // This runs on the iteration after the target is found, so the base view
                    // becomes the next child; a non-zero base top from an earlier run is kept.
                    if (collapsingView != null && collapsingBaseTop == 0) {
                        this.collapsingBaseView = child
                        collapsingBaseTop = child.top
                    }

                    // If several children are marked, the last one that is not the final child is
                    // used.
                    if ((child.layoutParams as? LayoutParams)?.isCollapsingTarget == true || TAG_COLLAPSING_TARGET == child.tag) {
                        // A target in the last position has nothing after it to move, so the
                        // search stops and no target is set.
                        if (findIndex == childCount - 1) {
                            return
                        }
                        collapsingView = child
                        collapsingViewIndex = findIndex
                        collapsingTotalHeight = child.height
                    }
                } while (++findIndex < count)
            }
        }
    }

    /**
     * Makes children inflated from XML get this class's LayoutParams, which carry the collapsing
     * flag.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    /**
     * Returns the target's full height as recorded by init, or 0 before a target is found.
     */
    val collapsedHeight: Int
        get() = collapsingTotalHeight

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        collapsingBaseView?.let {
            if (collapsingTotalHeight > 0) {
                // Takes the base top from the base view again after each layout, as long as the
                // target height is known.
                collapsingBaseTop = it.top
            }
        }
        setCollapseOffset(collapsingCurOffset)
    }

    fun setCollapseOffset(offset: Float) {
        if (offset.isNaN()) return
        collapsingCurOffset = offset.coerceIn(0f, 1f)
        collapsingView?.let {
            if (collapsingTotalHeight == 0) {
                //高度尚未测得时重新初始化
                init()
            }
            // Nothing moves unless at least two children follow the target.
            if (collapsingTotalHeight <= 0 || collapsingViewIndex >= childCount - 2) return
            // For a target height of 120 and offset 0.25, innerOffset is 90, so the first
            // following child ends 90 px above the base top.
            val innerOffset = ((1 - collapsingCurOffset) * collapsingTotalHeight).roundToInt()
            var translateTop = 0
            var findIndex = collapsingViewIndex + 1
            val size = childCount
            if (findIndex < size) {
                do {
                    val child = getChildAt(findIndex)
                    if (findIndex == collapsingViewIndex + 1) {
                        // The shift is measured from the child's current top, so repeated calls
                        // set an absolute position instead of adding up; every later child gets
                        // the same shift, which keeps the spacing.
                        translateTop = collapsingBaseTop - child.top - innerOffset
                    }
                    ViewCompat.offsetTopAndBottom(child, translateTop)
                } while (++findIndex < size)
            }
        }
    }

    companion object {
        const val TAG_COLLAPSING_TARGET = "target"
    }

    class LayoutParams : android.widget.LinearLayout.LayoutParams {

        var isCollapsingTarget: Boolean = false

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            c.obtainStyledAttributes(attrs, R.styleable.CollapsingLinearLayout_Layout).let {
                // Attribute index 0 of the layout styleable is the collapsing-target flag, false
                // when absent.
                isCollapsingTarget = it.getBoolean(0, false)
                it.recycle()
            }
        }

        /**
         * The programmatic constructors leave isCollapsingTarget false unless it is set
         * afterwards.
         */
        constructor(width: Int, height: Int) : super(width, height)

        constructor(width: Int, height: Int, weight: Float) : super(width, height, weight)

        constructor(p: ViewGroup.LayoutParams?) : super(p)

        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)

        constructor(source: android.widget.LinearLayout.LayoutParams?) : super(source)

    }
}
