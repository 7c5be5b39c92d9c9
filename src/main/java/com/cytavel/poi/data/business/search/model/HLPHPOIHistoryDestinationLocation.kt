/*
 * A longitude and latitude pair, both nullable, defaulting to 0.0.
 */
package com.cytavel.poi.data.business.search.model

class HLPHPOIHistoryDestinationLocation(var longitude: Double? = 0.0, var latitude: Double? = 0.0)
