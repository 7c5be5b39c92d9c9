/*
 * Pairs a passenger order id with an integer recover type, defaulting to empty and 0.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RecoverPopInfoEntity(
    var paxOrderGuid: String = "",
    var recoverType: Int = 0
)
