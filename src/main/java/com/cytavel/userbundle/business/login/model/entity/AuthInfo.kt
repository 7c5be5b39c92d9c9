package com.cytavel.userbundle.business.login.model.entity

/** The signed order string that a third-party login hands to the other app. */
class AuthInfo {
    var infoStr: String? = null
}
