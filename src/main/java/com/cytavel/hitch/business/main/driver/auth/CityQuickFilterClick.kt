/*
 * Handles a tap on an in-city quick filter. It logs the click and, when selecting, clears the
 * other filters of the same type in the view. It then sets the checked flag on the entry matched
 * by name. Only if the presenter reports a change does it apply the filters and push the list to
 * the fragment.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper

internal class CityQuickFilterClick(
    private val data: QuickFilterInfo,
    private val isSelected: Boolean,
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val quickFilterList: ArrayList<QuickFilterInfo>
) : () -> Unit {

    override fun invoke() {
        HitchV1DriverFilterUbtHelper.cityQuickFilterClick(data.name)
        // Only selecting clears siblings, and unselecting leaves the other filters untouched.
        if (isSelected) {
            // Unselect the other filters of the same type
            fragment.view?.findViewById<QuickFilterListView>(R.id.llQuickFilter)!!
                .changeToUnselected { _, _, it -> it != data && it.type == data.type }
        }
        quickFilterList.find { it.name == data.name }?.isChecked = isSelected
        if (!fragment.presenter.isQuickFilterUnchanged(quickFilterList)) {
            fragment.presenter.applyQuickFilters(quickFilterList, isInCity = true)
            fragment.setQuickFilterInfos(quickFilterList)
        }
    }
}
