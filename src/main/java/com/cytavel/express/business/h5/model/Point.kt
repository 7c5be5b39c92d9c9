/*
 * Longitude and latitude kept as nullable strings, null by default.
 */
package com.cytavel.express.business.h5.model

data class Point(
    var lng: String? = null,
    var lat: String? = null
)
