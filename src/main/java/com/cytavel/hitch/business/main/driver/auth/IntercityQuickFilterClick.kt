/*
 * Intercity counterpart of the city quick-filter tap. It logs the click and, when selecting,
 * clears other same-type filters in the cross-city list view. It sets the checked flag on the
 * entry matched by name. When the presenter sees a change, it applies the list with isInCity false
 * and hands it to the fragment.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper

internal class IntercityQuickFilterClick(
    private val data: QuickFilterInfo,
    private val isSelected: Boolean,
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val quickFilterCrossList: ArrayList<QuickFilterInfo>
) : () -> Unit {

    override fun invoke() {
        HitchV1DriverFilterUbtHelper.intercityQuickFilterClick(data.name)
        if (isSelected) {
            // Unselect the other filters of the same type
            fragment.view?.findViewById<QuickFilterListView>(R.id.llQuickFilterCross)!!
                .changeToUnselected { _, _, it -> it != data && it.type == data.type }
        }
        // Matched by name, so a name not in the list leaves the list unchanged.
        quickFilterCrossList.find { it.name == data.name }?.isChecked = isSelected
        if (!fragment.presenter.isQuickFilterUnchanged(quickFilterCrossList)) {
            fragment.presenter.applyQuickFilters(
                quickFilterCrossList,
                isInCity = false
            )
            fragment.setQuickFilterInfos(quickFilterCrossList)
        }
    }
}
