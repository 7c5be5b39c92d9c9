/*
 * Renders a vertical timeline of audit nodes, inflating one row per AuditFailedReason and stacking
 * the rows in list order. Each setContent call clears earlier rows first, so it can be called
 * again with a new list. A node with status 0 gets a gray dot and its failure block with
 * description, and status 1 gets a green dot and a pass label. The connector divider's height is
 * set per row, and the last row hides it.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.AuditFailedReason
import com.cytavel.hitch.utils.inflateDetached
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.publicbundle.utils.DeviceUtil

class AuditFailedReasonLv @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DOT_COLOR_GRAY = 0
        const val DOT_COLOR_GREEN = 1
    }

    init {
        orientation = VERTICAL
    }

    /**
     * An empty list leaves the view with no children.
     */
    fun setContent(failedReasons: List<AuditFailedReason>) {
        removeAllViews()
        failedReasons.forEachIndexed { index, failedReason ->
            val itemView = inflateDetached(context, R.layout.hitch_item_audit_failed_reason)
            val titleTv = itemView.findViewById<TextView>(R.id.reasonTitleTv)
            titleTv.text = failedReason.nodeName ?: ""

            val divider = itemView.findViewById<View>(R.id.reasonDivider)
            // Hides the connector below the final node; with 3 reasons, only index 2 loses it.
            if (index == failedReasons.size - 1) {
                divider.makeGone()
            } else {
                divider.makeVisible()
            }
            // The cast requires the divider's parent in the item layout to be a RelativeLayout;
            // this params object is edited in the branches below and reapplied at the end.
            val dividerLp = divider.layoutParams as RelativeLayout.LayoutParams

            // Any nodeStatus other than 0 or 1 matches neither branch, so the row keeps the
            // inflated layout's defaults and divider height.
            if (failedReason.nodeStatus == 0) {
                itemView.findViewById<ImageView>(R.id.dotIv).setImageResource(R.drawable.hitch_gray_dot)
                itemView.findViewById<TextView>(R.id.passTv).makeGone()
                itemView.findViewById<LinearLayout>(R.id.failedLnly).makeVisible()
                // Shown only when nodeDesc is non-null and non-empty; null yields length 0 and
                // hides it.
                itemView.findViewById<TextView>(R.id.failedDesTv).setVisibleOrGone(failedReason.nodeDesc?.length ?: 0 > 0)
                itemView.findViewById<TextView>(R.id.failedDesTv).text = failedReason.nodeDesc ?: ""

                // Failed rows get a 90dp connector, taller than the 56dp used for passed rows.
                dividerLp.height = DeviceUtil.dp2px(itemView.context, 90f)

            } else if (failedReason.nodeStatus == 1) {
                itemView.findViewById<ImageView>(R.id.dotIv).setImageResource(R.drawable.hitch_green_dot)
                itemView.findViewById<TextView>(R.id.passTv).makeVisible()
                itemView.findViewById<LinearLayout>(R.id.failedLnly).makeGone()

                dividerLp.height = DeviceUtil.dp2px(itemView.context, 56f)
            }

            // Reassigning layoutParams makes the height change take effect, because editing the
            // object alone requests no new layout.
            itemView.findViewById<View>(R.id.reasonDivider).layoutParams = dividerLp
            addView(itemView)
        }
    }
}
