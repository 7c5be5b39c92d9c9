/*
 * Serializable city name and city code, both nullable, initially null.
 */
package com.cytavel.express.mpass.entity

import java.io.Serializable

internal class CityInfo : Serializable {
    var cityName: String? = null
    var cityCode: String? = null
}
