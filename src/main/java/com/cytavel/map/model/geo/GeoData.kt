/*
 * Holds the GeoCode list carried in GeoCodeEntity.data, starting as an empty list.
 */
package com.cytavel.map.model.geo

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Extra JSON fields are ignored here too.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoData(var geocodes: ArrayList<GeoCode> = arrayListOf())
