package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.launch

class HitchDriverFilterViewModel : MVIAndroidViewModel() {

    companion object {

        const val DEFAULT_FILTER_TYPE = 0

        const val TYPE_SELECTED = 1
    }

    private var allEntities: List<HitchDriverFilterAllEntity> = emptyList()

    private var cityCountySelectEntities: MutableList<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()

    // Toggles a destination item in the city filter, then publishes the updated
    // destinations together with the joined names of all selected items.
    private fun handleFilterDestItemClick(action: HitchDriverHomeUIAction.FilterDestItemClick) {
        val state = getUiState().value as HitchDriverHomeUIState? ?: return
        val entity = action.entity
        // 1 if the item was selected before the click; the new value for the clicked item is its
        // opposite, so each click toggles it.
        val defaultSelected = if (entity.selected) 1 else 0
        val selectedDestInfoList = mutableListOf<HitchFilterDestItemInfo>()
        val selectedDestInfoTexts = mutableListOf<String>()
        val proceedDestInfoData = state.cityFilterDestInfoState.destinations.map {
            // Type-1 click: only the group whose title equals adName changes, and at most one item
            // in it stays selected.
            if (entity.type==1){
                if (it.title==entity.adName){
                    val temp = it.itemList.map { item->
                        item.copy(selected =  (entity.poiName==item.poiName) && (defaultSelected==0) )
                    }
                    // Count becomes 1 when selecting, 0 when deselecting.
                    val  selectedCount = defaultSelected xor 1
                    return@map it.copy(itemList = temp,selectedCount=selectedCount)
                }
                return@map it
            }
            val temp =  it.itemList.map { item->
                val selected = if (entity.poiName == item.poiName && entity.adCode == item.adCode && entity.groupType == item.groupType) {
                    defaultSelected == 0
                } else if ((entity.poiName != item.poiName || entity.adCode != item.adCode)
                        && (item.type != 1 || entity.adCode != item.adCode || entity.groupType != item.groupType)) {
                    item.selected
                } else {
                    false
                }
                item.copy(selected = selected)
            }
            it.copy(itemList = temp,  selectedCount= temp.count { it.selected })
        }
        proceedDestInfoData.forEach {
            it.itemList.forEach { item ->
                if (item.selected) {
                    // Type-1 items are always listed; other items appear once per poiName and
                    // adCode, even if selected in several groups.
                    if (item.type == 1 || selectedDestInfoList.find { find ->
                            find.poiName == item.poiName && find.adCode == item.adCode
                        } == null) {
                        selectedDestInfoList.add(item)
                        // Type-1 items show their group title; others show poiName, which must be
                        // non-null here.
                        val text = (if (item.type == 1) it.title else null) ?: item.poiName
                        selectedDestInfoTexts.add(text!!)
                    }
                }
            }
        }
        viewModelScope.launch {
            val selectedTexts = selectedDestInfoTexts
            updateUiState(
                state.copy(cityFilterDestInfoState = state.cityFilterDestInfoState.copy(
                    selectedText = if (selectedTexts.isEmpty()) null else "已选：${selectedTexts.joinToString("、")}",
                    destinations = proceedDestInfoData))
            )
        }
    }
}
