/*
 * City code and name pair, both nullable and null by default.
 */
package com.cytavel.express.business.h5.model

data class CurrentCity(
    var cityCode: String? = null,
    var cityName: String? = null
)
