/*
 * Combines the list and exception sub-states into one UIState; both default to null.
 */
package com.cytavel.poi.business.search.city.ui.state

import com.cytavel.mvi.core.UIState

data class HLPHPOICityListUIState(
    val cityListState: HLPHPOICityListState? = null,
    val exceptionState: HLPHPOICityListExceptionState? = null
) : UIState
