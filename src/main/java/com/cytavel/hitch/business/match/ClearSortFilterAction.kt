/*
 * Callback that clears the sort filter state on the driver match screen. It collapses the sort
 * panel only when fromType is 4, then recolours the first filter container and makes the second
 * transparent.
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R

class ClearSortFilterAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        if (activity.fromType == 4) {
            activity.applySortExpanded(false)
        }
        activity.applyAllSortState(false)
        activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
    }
}
