package com.cytavel.userbundle.environment

import com.cytavel.userbundle.business.setting.utils.SettingUtils

/**
 * Urls of the user module's h5 pages, in the current environment's folder (see SettingUtils.buildUrl).
 */
object UserH5Helper {

    private const val USER_H5_BASE = "https://m.app.example/AppUserH5"

    /** A route of the user pages' single page app, such as "layer?showBtn=false". */
    @JvmStatic
    fun getH5Url(path: String): String = SettingUtils.buildUrl(USER_H5_BASE, "/latest/index.html#/$path")

    @JvmStatic
    fun getUrl(path: String): String = getH5Url(path)

    /** An article page picked by its query, such as "guid=...". */
    @JvmStatic
    fun buildUrl(query: String): String = SettingUtils.buildUrl(USER_H5_BASE, "/latest/article.html?$query")
}
