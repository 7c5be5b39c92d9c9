package com.cytavel.business.productcenter.home.intercity.poi.city.model

import com.cytavel.business.productcenter.home.intercity.poi.IntercityLightWeightAddress
import java.io.Serializable

/**
 * What the city list is opened with: the start address, whose city is the selected one of the list.
 */
class IntercityCityListArg : Serializable {
    var startAddress: IntercityLightWeightAddress? = null
}
