/*
 * Coordinates are kept as strings, so no numeric parsing or precision rules apply here.
 */
package com.cytavel.hitch.business.model.driver

class Point {
    var lat: String? = null
    var lon: String? = null
}
