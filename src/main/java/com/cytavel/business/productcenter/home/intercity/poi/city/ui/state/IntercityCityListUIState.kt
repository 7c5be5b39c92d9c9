package com.cytavel.business.productcenter.home.intercity.poi.city.ui.state

import com.cytavel.mvi.core.UIState

/**
 * Either the city list or the exception is set, never both.
 */
data class IntercityCityListUIState(
    val cityListState: IntercityCityListState? = null,
    val exceptionState: IntercityCityListExceptionState? = null,
    val titleState: String = ""
) : UIState
