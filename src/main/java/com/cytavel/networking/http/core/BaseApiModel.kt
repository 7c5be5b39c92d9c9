package com.cytavel.networking.http.core

/**
 * Base of the request models. Fields left null are not serialized, so SignConverter fills them
 * from the AuthInfoProvider (version from FetchProxy.versionName, __sysTag from the config).
 */
open class BaseApiModel {
    var token: String? = null
    var clientId: String? = null
    private var sysTagValue: String? = null
    private var versionValue: String? = null

    val version: String?
        get() = versionValue

    open fun setVersion(version: String?) {
        versionValue = version
    }

    fun get__sysTag(): String? = sysTagValue

    fun set__sysTag(sysTag: String?) {
        sysTagValue = sysTag
    }
}
