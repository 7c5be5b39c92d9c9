/*
 * Reports whether location is enabled, false by default; unknown JSON fields are ignored.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GpsResult(var locationEnable: Boolean = false): Serializable
