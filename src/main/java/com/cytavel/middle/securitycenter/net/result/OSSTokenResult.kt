package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A temporary OSS upload credential; expiration is in milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OSSTokenResult(
    var accessKeyId: String? = null,
    var accessKeySecret: String? = null,
    var securityToken: String? = null,
    var expiration: Long = 0L
)
