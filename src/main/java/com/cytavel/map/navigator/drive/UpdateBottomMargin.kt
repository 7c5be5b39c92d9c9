/*
 * Pushes a new bottom margin onto the navigation screen's overlay views and the navi view's
 * padding. For a non-zero margin, it looks up each view under the fragment root and updates it
 * only if its layout params are ConstraintLayout params. The custom container gets the margin plus
 * dp2px(100), and the overview, setting and divider get exactly the margin. Both parallel-road
 * images get the margin plus dp2px(60). Any non-null margin, even 0, then recentres the view
 * point, rebuilds the stored padding, refreshes the overview if it is showing, and reapplies the
 * view options.
 */
package com.cytavel.map.navigator.drive

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.model.Padding
import com.cytavel.vehicle.ui.utils.dp2px

/**
 * 更新底部边距
 */
internal fun updateBottomMargin(margin: Int?, fragment: HLCarNaviFragment) {
    // A null margin leaves every view and the padding untouched.
    if (margin != null) {
        val bottomMargin = margin
        // Zero skips only the per-view margins; the padding below is still recomputed.
        if (bottomMargin != 0) {
            val root = fragment.view
            val customView =
                root?.findViewById<ConstraintLayout>(R.id.navi_custom_view_container)
            (customView?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // For example, a margin of 40 gives 40 + dp2px(100) here, versus 40 + dp2px(60)
                // for the parallel-road images.
                it.bottomMargin = bottomMargin + dp2px(100).toInt()
                // Reassigning layoutParams makes the view apply the changed margin on its next
                // layout.
                root?.findViewById<ConstraintLayout>(R.id.navi_custom_view_container)?.layoutParams =
                    it
            }
            val overView =
                root?.findViewById<LinearLayout>(R.id.hl_navi_overview)
            (overView?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = bottomMargin
                root?.findViewById<LinearLayout>(R.id.hl_navi_overview)?.layoutParams = it
            }
// 导航设置
            val setting =
                root?.findViewById<LinearLayout>(R.id.hl_navi_setting)
            (setting?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = bottomMargin
                root?.findViewById<LinearLayout>(R.id.hl_navi_setting)?.layoutParams = it
            }
// 分隔线
            val divider =
                root?.findViewById<LinearLayout>(R.id.hl_button_divider)
            (divider?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = bottomMargin
                root?.findViewById<LinearLayout>(R.id.hl_button_divider)?.layoutParams = it
            }
            val parallelView =
                root?.findViewById<ImageView>(R.id.hl_parallelView)
            (parallelView?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = bottomMargin + dp2px(60).toInt()
                root?.findViewById<ImageView>(R.id.hl_parallelView)?.layoutParams = it
            }
            // Here layoutParams may be null; the safe cast then yields null and skips the update.
            root?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.layoutParams.let {
                (it as? ConstraintLayout.LayoutParams)?.let { params ->
                    params.bottomMargin = bottomMargin + dp2px(60).toInt()
                    root?.findViewById<ImageView>(R.id.hl_parallelViewAbove)?.layoutParams = params
                }
            }
        }
        fragment.getNaviViewOptions()?.setPointToCenter(
            0.5, 0.5
        )

        // Only the bottom side changes, set to margin + dp2px(100), so a margin of 0 still leaves
        // dp2px(100). The left, top and right sides are kept.
        fragment._padding = Padding(
            fragment._padding.l,
            fragment._padding.t,
            fragment._padding.r,
            bottomMargin + dp2px(100).toInt()
        )
        // The overview is refreshed only when naviOverviewLD holds true; null or false skips it.
        if (fragment.getVehicleNaviViewMode().naviOverviewLD.value == true) {
            fragment.updateOverviewState()
        }
        // The options are set back on the navi view after setPointToCenter changed them, so the
        // view picks up the new centre.
        fragment.getNaviView()?.setNaviViewOptions(fragment.getNaviViewOptions())
        fragment.getCustomView()?.requestLayout()
    }
}
