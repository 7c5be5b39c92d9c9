package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The server's verdict on a liveness result: authStatus 1 is a pass. */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthProcessResp {
    var authStatus: Int? = null
}
