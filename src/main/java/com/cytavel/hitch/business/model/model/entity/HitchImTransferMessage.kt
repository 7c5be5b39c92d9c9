/*
 * Holds a transfer's amount, remarks and id; Jackson skips any unknown JSON fields when reading
 * it.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImTransferMessage(
        var transferAmount: Int = 0,
        var transferRemarks: String = "",
        var transferId: String = ""
)
