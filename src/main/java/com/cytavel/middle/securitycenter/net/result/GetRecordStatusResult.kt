package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 录制授权状态: "1" in soundAuthStatus means the user has authorised recording, "1" in
 * soundConfigStatus that recording is switched on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GetRecordStatusResult(
    var soundAuthStatus: String? = null,
    var soundConfigStatus: String? = null
)
