package com.cytavel.versionupdate.init.config

/**
 * The app's identity and place that an update check sends; read at each check.
 */
interface IAppInfo {
    val adCode: String?
    val cityCode: String?
    val cityGuid: String?
    val sourceId: String?
    val systemCode: String?
}
