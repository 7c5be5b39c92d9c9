/*
 * Holds an address and a city as mutable strings, both empty by default.
 */
package com.cytavel.map.model.geo

data class GeoArg0(var address: String = "", var city: String = "")
