package com.cytavel.business.productcenter.home.intercity.poi.city.ui.state

data class IntercityCityListExceptionState(
    val exceptionImageResource: Int? = null,
    val exceptionText: String? = null
)
