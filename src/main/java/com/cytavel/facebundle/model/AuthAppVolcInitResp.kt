package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The Volc init answer: the STS credentials for the SDK and the cert token it verifies against. */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAppVolcInitResp : Serializable {
    var stsToken: String? = null
    var accessKey: String? = null
    var secretKey: String? = null
    var needVerify: Boolean? = null
    var refSource: Boolean? = null
    var videoPublicKey: String? = null
    var data: VolcRequestData? = null
}
