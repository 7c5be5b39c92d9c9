/*
 * Holds process-wide switches, a string whitelist and an app id in one shared companion instance
 * that any caller may change.
 */
package com.cytavel.bifrost.services

class BiFrostConfig {
    companion object {
        val instance = BiFrostConfig()
    }

    var mPaaSPermission: Boolean = true
    var mPaaSH5: Boolean = true

    val whiteList: ArrayList<String> = ArrayList()

    fun addWhiteList(list: ArrayList<String>) {
        whiteList.addAll(list)
    }

    var wxId: String = "YOUR_WECHAT_APP_ID"
}
