/*
 * Coordinate pair that keeps longitude and latitude as strings, both defaulting to empty.
 */
package com.cytavel.hitch.business.express.cancel.model

class ExpressMPassPoint (var lng: String = "", var lat: String = "")
