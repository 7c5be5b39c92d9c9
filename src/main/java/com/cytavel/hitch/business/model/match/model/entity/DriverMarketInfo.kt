/*
 * Holds an icon URL and a nullable list of ShowContents, read from JSON with unknown keys ignored.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMarketInfo(
        var iconPhotoUrl: String="",
        var showContents: ArrayList<ShowContents>?=null
) : Serializable
