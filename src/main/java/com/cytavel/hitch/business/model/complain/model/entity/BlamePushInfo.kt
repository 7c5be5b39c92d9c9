/*
 * Serializable wrapper pairing a code with a SponsorBlamePushInfo; both are required constructor
 * arguments with no defaults.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BlamePushInfo(
    var code: Int,
    var blamePushInfo: SponsorBlamePushInfo
) : Serializable
