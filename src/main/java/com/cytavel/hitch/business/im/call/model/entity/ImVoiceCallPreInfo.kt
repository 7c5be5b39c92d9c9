/*
 * Pre-call info that Jackson binds; unknown fields are skipped, and supplierType defaults to -1.
 */
package com.cytavel.hitch.business.im.call.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImVoiceCallPreInfo(
        var supplierType: Int = -1)
