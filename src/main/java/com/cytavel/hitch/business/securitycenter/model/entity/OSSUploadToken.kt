package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A short-lived credential for uploading recordings to object storage, valid until expiration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OSSUploadToken(
    var accessKeyId: String? = null,
    var accessKeySecret: String? = null,
    var securityToken: String? = null,
    var expiration: String? = null
)
