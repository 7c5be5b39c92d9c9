/*
 * Carries app and device identifiers. Only imei is mutable, so Config.initUuid can fill it in.
 */
package com.cytavel.hotfix.core

class Props (
    val appVersion: String,
    val userId: String,
    var imei: String,
    val systemCode: String,
    val channel: String,
    val googleChannels: Array<String>,
    val buildCode: String
)


/**
 * Compares channel with googleChannels ignoring case. A non-empty match gives true; no match gives
 * false.
 */
fun Props.isGoogleChannel(): Boolean {
    return this.googleChannels.find {
        it.equals(this.channel, true)
    }.let {
        it?.isNotEmpty() ?: false
    }
}
