package com.cytavel.configcenterclient

import java.security.MessageDigest

/**
 * Digests of config texts (to tell a cached A/B result from a changed config) and the access trace.
 */
object ConfigCenterUtils {

    val instance: ConfigCenterUtils get() = this

    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    fun digest(text: String): String = md5(text)

    /** Logs which reader asked for which key, in debug builds. */
    fun record(method: String, code: String) {
        if (ConfigLogger.isDebug()) ConfigLogger.log("ConfigCenterUtils", "$method => $code")
    }

    fun trace(method: String, code: String) = record(method, code)

    /** The id the config centre knows a user by: the md5 of the user's guid. */
    @JvmStatic
    fun getUserNewId(userGuid: String): String = md5(userGuid)
}
