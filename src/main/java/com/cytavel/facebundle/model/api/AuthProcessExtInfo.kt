package com.cytavel.facebundle.model.api

/** What the liveness SDK produced, sent with bio.auth.process. */
class AuthProcessExtInfo {
    var reqKey: String? = null
    var bytedToken: String? = null
    var userVideoString: String? = null
    var userImageString: String? = null
    var aes: String? = null
    var sdkData: String? = null
    var riskInfo: String? = null
    var videoStr: String? = null
    var userEncryptAESKey: String? = null
}
