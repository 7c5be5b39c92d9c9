/*
 * Binds each passenger-count item into the dialog's list. canChoose drives the enabled state of
 * every view. A position matching selectedIndex drives the selected state. The width precomputed
 * by the dialog is applied to the item container.
 */
package com.cytavel.vehicleplatform.view.dialog.paxtotal

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.recommend.utils.getApplication
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.vehicleplatform.view.dialog.paxtotal.model.ChangePersonModel

class ChangePersonsAdapter :
    BaseQuickAdapter<ChangePersonModel, BaseViewHolder>(R.layout.change_pax_person_item) {

    /**
     * Set by setSelectedIndex, which does not redraw anything, so it only affects items bound
     * after the call.
     */
    private var selectedIndex = 0

    override fun convert(helper: BaseViewHolder?, item: ChangePersonModel?) {

        if (helper == null || item == null) return
        val tvNum = helper.getView<TextView>(R.id.tvNum)
        val llPerson = helper.getView<LinearLayout>(R.id.llPerson)
        val tvResDesc = helper.getView<TextView>(R.id.tvResDesc)
        val tvPeople = helper.getView<TextView>(R.id.tvPeople)
        // The typeface comes from the application context, so it does not depend on the hosting
        // activity.
        tvNum?.typeface = TypefacesTools.getTypeface(getApplication().applicationContext)
        item.passengerNum?.let {
            tvNum?.text = it.toString()
        }
        tvNum?.isEnabled = item.canChoose
        // Selection is decided by comparing adapterPosition with selectedIndex, so a changed index
        // shows only when the item is rebound.
        tvNum?.isSelected = (helper.adapterPosition == selectedIndex)
        llPerson?.isEnabled = item.canChoose
        llPerson?.isSelected = (helper.adapterPosition == selectedIndex)
        tvPeople?.text = item.numUnit
        tvPeople?.isEnabled = item.canChoose
        tvPeople?.isSelected = (helper.adapterPosition == selectedIndex)

        // Null or empty chooseInfo hides the description instead of showing a blank line.
        if (item.chooseInfo.isNullOrEmpty()) {
            tvResDesc?.hide()
        } else {
            tvResDesc?.text = item.chooseInfo
            tvResDesc?.show()
        }
        tvResDesc?.isEnabled = item.canChoose
        tvResDesc?.isSelected = (helper.adapterPosition == selectedIndex)

        // The width is applied only when the dialog has set item.width; otherwise the layout's own
        // width stays.
        llPerson?.layoutParams?.let { params ->
            item.width?.let {
                params.width = it
                llPerson.layoutParams = params
            }
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

}
