/*
 * Wraps a numeric status, info code, message text and an optional GeoData payload.
 */
package com.cytavel.map.model.geo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoCodeEntity(var status: Int = 0, var infoCode: String = "", var info: String = "", var data: GeoData?=null)
