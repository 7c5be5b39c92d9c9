/*
 * Callback that closes the filter panels on the driver match screen, with steps depending on
 * fromType and on whether multi-type mode is open. Multi-type mode closes the all-orders state,
 * restyles two filter containers and returns early. Otherwise, fromType 1 may reveal the match
 * header and spacers, and every non-multi-type path ends by resetting the date arrow.
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeVisible

class ApplyMultiTypeFilterAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        if (activity.fromType == 1 ||
            activity.fromType == 4
        ) {
            activity.applyAddressExpanded(false)
        }
        if (activity.presenter.isOpenMultiType()) {
            activity.applyAllOrdersState(false)
            activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
            // Returning here skips the date-arrow reset below.
            return
        }
        if (activity.fromType == 1) {
            // The header and spacers are shown only for a non-pooling order.
            if (!activity.presenter.isPoolingOrder()) {
                makeVisible(activity.findViewById<View>(R.id.llMatchHeader))
                activity.findViewById<Space>(R.id.spaceFilterTop)?.let { makeVisible(it) }
                activity.findViewById<Space>(R.id.spaceFilterBottom)?.let { makeVisible(it) }
            }
            activity.applyAddressExpanded(false)
        }
        activity.setDateArrowState(false)

    }

}
