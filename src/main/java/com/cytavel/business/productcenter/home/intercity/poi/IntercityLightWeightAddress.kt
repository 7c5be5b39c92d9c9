package com.cytavel.business.productcenter.home.intercity.poi

import java.io.Serializable

/**
 * The few fields of an address that the intercity pages hand one another; only the city code so far.
 */
class IntercityLightWeightAddress : Serializable {
    var cityCode: String? = null
}
