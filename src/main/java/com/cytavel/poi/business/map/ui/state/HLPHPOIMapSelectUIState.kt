/*
 * Groups the navigation, bottom address and bottom Aoi list states into one UIState, each built
 * with its own defaults.
 */
package com.cytavel.poi.business.map.ui.state

import com.cytavel.mvi.core.UIState

data class HLPHPOIMapSelectUIState(
    val navigationState: HLPHPOIMapSelectNavigationState = HLPHPOIMapSelectNavigationState(),
    val bottomAddressInfoState: HLPHPOIMapSelectBottomAddressInfoState = HLPHPOIMapSelectBottomAddressInfoState(),
    val bottomAoiListState: HLPHPOIMapSelectBottomAoiListState = HLPHPOIMapSelectBottomAoiListState()
) : UIState
