package com.cytavel.hitch.business.share.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are ignored; absent keys keep their defaults: empty strings, agentCall
 * false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ShareConfigInfo(
    var domain: String = "",
    var originDomain: String = "",
    var picture: String = "",
    var agentCall: Boolean = false,
    var mainTitle: String = "",
    var subTitle: String = "",
    var topTitle: String = "",
    var miniProgramPath: String = "",
    var miniProgramId: String = ""
) {
    /** The taxi business's name in the share text; null or blank takes the default name. */
    var taxiBusinessName: String? = null
}
