/*
 * Holds a start address read from JSON, with coordinates and city codes kept as text.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown keys are skipped, and every field defaults to an empty string, so a missing key yields
 * "" rather than null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StartAddress(var lon: String = "",
                        var lat: String = "",
                        var addressName: String = "",
                        var cityCode: String = "",
                        var cityName: String = "",
                        var adCode: String = "",
                        var shortAddress: String = "",
                        var longAddress: String = "",
                        var type: String = "")
