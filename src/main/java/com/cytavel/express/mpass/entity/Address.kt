/*
 * Serializable holder for one location: its name, map point, city, area code and address text.
 */
package com.cytavel.express.mpass.entity

import com.cytavel.express.business.h5.model.Point
import java.io.Serializable

internal class Address : Serializable {
    var addressName: String? = null
    var point: Point? = null
    var currentCity: CityInfo? = null
    var adCode: String? = null
    var address: String? = null
}
