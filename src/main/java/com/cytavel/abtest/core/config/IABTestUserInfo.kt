package com.cytavel.abtest.core.config

/** The logged-in user, read each time a request is built. */
interface IABTestUserInfo {
    fun getGuid(): String?
    fun getUserId(): String?
}
