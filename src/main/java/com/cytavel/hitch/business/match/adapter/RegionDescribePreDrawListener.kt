/*
 * Sizes a title and its description on one row before the first draw. Once the other children's
 * widths are taken off, the description gets its measured width capped at 64dp. The title gets the
 * rest, or only its own text width if that is smaller. The listener runs once, removes itself, and
 * cancels the pending frame so that the new sizes are laid out first.
 */
package com.cytavel.hitch.business.match.adapter

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.cytavel.publicbundle.utils.DeviceUtil

class RegionDescribePreDrawListener(
    private val container: ViewGroup,
    private val titleView: TextView,
    private val describeView: TextView,
    private val describeText: String,
    private val adapter: HitchMatchDriverOrderAdapter
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Width left for title and description: the container width minus each other child's width
        // plus its left and right margins.
        var totalWidth = container.width
        val childCount = container.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = container.getChildAt(i)
                if (child != titleView && child != describeView) {
                    val params = child.layoutParams as? ViewGroup.MarginLayoutParams
                        ?: ViewGroup.MarginLayoutParams(child.layoutParams)
                    totalWidth -= child.width + params.leftMargin + params.rightMargin
                    val leftMargin = params.leftMargin
                    val rightMargin = params.rightMargin
                }
            }
        }
        val titleWidth = titleView.paint.measureText(titleView.text.toString())
        val describeWidth = Math.ceil(describeView.paint.measureText(describeText).toDouble()).toInt()
        // the description may take at most 64dp
        val maxWidth = DeviceUtil.dp2px(adapter.adapterContext, 64f)
        val allowedWidth = if (describeWidth > maxWidth) {
            maxWidth
        } else {
            describeWidth
        }
        // Example: with 300px left and a description measuring 200px against a 64dp cap of 168px,
        // the title may use at most 132px.
        val availableWidth = totalWidth - allowedWidth
        if (titleWidth > availableWidth) {
            titleView.layoutParams.width = availableWidth
        } else {
            titleView.layoutParams.width = titleWidth.toInt()
        }
        describeView.text = describeText
        describeView.requestLayout()
        container.viewTreeObserver.removeOnPreDrawListener(this)
        // Returning false cancels this draw; the requestLayout above lets the next pass use the
        // new widths.
        return false
    }
}
