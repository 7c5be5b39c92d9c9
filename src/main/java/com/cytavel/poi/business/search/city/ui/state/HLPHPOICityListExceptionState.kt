/*
 * Holds an optional image resource id and text for an exception view.
 */
package com.cytavel.poi.business.search.city.ui.state

data class HLPHPOICityListExceptionState(
    val exceptionImageResource: Int? = null,
    val exceptionText: String? = null
)
