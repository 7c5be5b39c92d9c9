/*
 * Serializable URL and user-agent pair, both empty by default; unknown JSON fields are ignored.
 */
package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OpenUrlParam(var url: String = "",var userAgent: String="") : Serializable
