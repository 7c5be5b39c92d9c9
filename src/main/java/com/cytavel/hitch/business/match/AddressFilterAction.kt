/*
 * Callback that handles the address filter on the driver match screen. When the selected address
 * equals the all-addresses item, it only resets an arrow or header state. Otherwise it reloads or
 * refreshes the order list. In multi-type mode it also recolours the first filter container and
 * makes the second transparent.
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R

class AddressFilterAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        if (activity.presenter.isOpenMultiType()) {
            // The check compares item texts, so two null texts also count as equal and take the
            // reset branch.
            if (TextUtils.equals(activity.presenter.getSelectedAddressItem()?.text, activity.getAllAddressItem()?.text)) {
                activity.setAllAddressArrowState(false)
            } else {
                activity.reloadOrderList()
            }
            activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            if (TextUtils.equals(activity.presenter.getSelectedAddressItem()?.text, activity.getAllAddressItem()?.text)) {
                activity.setHeaderSortState(false)
            } else {
                activity.refreshFirstPage()
            }
        }
    }

}
