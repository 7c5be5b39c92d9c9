package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.launch

class HitchDriverFilterViewModel : MVIAndroidViewModel<HitchDriverHomeUIState, HitchDriverHomeUIAction>() {

    companion object {
        //筛选类型定义
        const val DEFAULT_FILTER_TYPE = 0 //默认
        const val TYPE_SELECTED = 1
        const val TYPE_DESTINATION = 2
        const val TYPE_INTERCITY = 3 //城际
        const val TYPE_CITY_COUNTY = 4 //县域
        const val TYPE_FINE_FILTER = 5 //精细筛选

        //精细筛选-二级分类定义
        const val TYPE_CITY_FINE_FILTER = 1
        const val TYPE_INTERCITY_FINE_FILTER = 2 //城际
    }

    private var cityCountySelectEntities = mutableListOf<HitchDriverCityCountyFilterSelectEntity>()

    /**
     * Clears the selection state of the panel named by click.type; subType is read only for
     * TYPE_FINE_FILTER. DEFAULT_FILTER_TYPE, TYPE_SELECTED and unknown types change nothing, and
     * nothing happens while the UI state is null.
     */
    private fun handleFilterReset(click: HitchDriverHomeUIAction.FilterResetClick) {
        getUiState().value?.let {
            when (click.type) {
                TYPE_DESTINATION -> {
                    // The state is captured here, before the coroutine starts, so the reset copy
                    // is built from this snapshot.
                    getUiState().value?.let {
                        viewModelScope.launch {
                            // Destination reset clears sort to "" and each destination's sortType
                            // to 0, and unselects every item while keeping the lists' sizes and
                            // order.
                            updateUiState(
                                it.copy(
                                    cityFilterDestInfoState = it.cityFilterDestInfoState.copy(
                                        sort = "",
                                        destinations = it.cityFilterDestInfoState.destinations.map { destInfo ->
                                            destInfo.copy(
                                                sortType = 0,
                                                itemList = destInfo.itemList.map { destItemInfo ->
                                                    destItemInfo.copy(
                                                        isSelected = false,
                                                    )
                                                }
                                            )
                                        }
                                    )
                                )
                            )
                        }
                    }
                }

                TYPE_INTERCITY -> {//城际

                    getUiState().value?.let {
                        viewModelScope.launch {
                            // Clears sort and unselects each city; an entry whose city is null
                            // stays null.
                            updateUiState(
                                it.copy(
                                    intercityFilterCityInfoState = it.intercityFilterCityInfoState.copy(sort = "",
                                                                                                        cities = it.intercityFilterCityInfoState.cities.map { city ->
                                                                                                            city.copy(
                                                                                                                city = city.city?.copy(
                                                                                                                    isSelected = false
                                                                                                                )
                                                                                                            )
                                                                                                        })
                                )
                            )
                        }
                    }
                }

                TYPE_CITY_COUNTY -> {//县域

                    getUiState().value?.let {
                        viewModelScope.launch {
                            // Clears sort and unselects every district or county; a city whose
                            // districtAndCounties is null keeps null.
                            updateUiState(it.copy(cityCountyFilterInfoState = it.cityCountyFilterInfoState.copy(
                                sort = "",
                                cityCounties = it.cityCountyFilterInfoState.cityCounties.map { cityCounty ->
                                    cityCounty.copy(
                                        districtAndCounties = cityCounty.districtAndCounties?.map { daCounty ->
                                            daCounty.copy(isSelected = false)
                                        })
                                })))
                        }
                    }
                }

                TYPE_FINE_FILTER -> {//精细化筛选
                    // A subType other than the two fine-filter kinds leaves the state unchanged.
                    when (click.subType) {
                        TYPE_CITY_FINE_FILTER -> {
                            getUiState().value?.let {
                                viewModelScope.launch {
                                    // Fine-filter reset marks every item as default and unselected
                                    // and sets isReset on the panel state; a screen whose
                                    // filterItems is null keeps null.
                                    updateUiState(it.copy(
                                        cityFilterAllInfoState = it.cityFilterAllInfoState.copy(
                                            fineScreens = it.cityFilterAllInfoState.fineScreens.map { fineScreenInfo ->
                                                fineScreenInfo.copy(filterItems = fineScreenInfo.filterItems?.map { fineScreenItemInfo ->
                                                    fineScreenItemInfo.copy(isDefault = true,
                                                                            isSelected = false)
                                                })
                                            }, isReset = true
                                        )))
                                }
                            }
                        }

                        TYPE_INTERCITY_FINE_FILTER -> {//城际的精细化筛选
                            getUiState().value?.let {
                                viewModelScope.launch {
                                    // Same reset as the city fine filter, applied to the intercity
                                    // panel only.
                                    updateUiState(it.copy(
                                        intercityFilterAllInfoState = it.intercityFilterAllInfoState.copy(
                                            fineScreens = it.intercityFilterAllInfoState.fineScreens.map { fineScreenInfo ->
                                                fineScreenInfo.copy(filterItems = fineScreenInfo.filterItems?.map { fineScreenItemInfo ->
                                                    fineScreenItemInfo.copy(isDefault = true,
                                                                            isSelected = false)
                                                })
                                            }, isReset = true
                                        )))
                                }
                            }
                        }
                    }
                }

                else -> {

                }
            }
        }
    }
}
