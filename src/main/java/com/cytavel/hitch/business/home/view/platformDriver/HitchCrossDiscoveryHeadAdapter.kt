/*
 * Shows each city as a checkbox labelled with its name, checked when the city is in positionSet;
 * refreshView swaps in a new selection set and rebinds every row.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.CityInfo

class HitchCrossDiscoveryHeadAdapter :
    BaseQuickAdapter<CityInfo, BaseViewHolder>(R.layout.hitch_item_cross_discovery_head) {

    var positionSet = hashSetOf<CityInfo>()

    override fun convert(helper: BaseViewHolder?, item: CityInfo?) {
        val checkBox = helper?.getView<CheckBox>(R.id.crossCityTV)
        item?.let {
            checkBox?.text = it.cityName
            // Membership uses CityInfo's equals and hashCode, so a city counts as selected when it
            // matches a set entry, even if it is a different object.
            checkBox?.isChecked = positionSet.contains(item)
        }
    }

    fun refreshView(positionSet: HashSet<CityInfo>) {
        this.positionSet = positionSet
        notifyDataSetChanged()
    }
}
