/*
 * Callback that resets the address filter view. For fromType 1 or 4 it collapses the sort panel;
 * it then hides the filter header, recolours the first filter container and makes the second
 * transparent.
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R

class ResetAddressFilterAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        if (activity.fromType == 1 ||
            activity.fromType == 4
        ) {
            activity.applySortExpanded(false)
        }
        activity.setFilterHeaderVisibility(false)
        activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
    }

}
