package com.cytavel.wechatauth.model

/**
 * The H5 page's WeChat auth request (AppAuthHybridService).
 */
class UserInfo {
    var scope: String? = null
    var appId: String? = null
    var state: String? = null
}
