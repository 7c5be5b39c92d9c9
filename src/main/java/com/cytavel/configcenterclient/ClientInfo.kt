package com.cytavel.configcenterclient

import android.os.Build

/**
 * The app as the config centre sees it: its code, platform and version, the user and city, and the
 * module codes (group) fetched at start.
 */
class ClientInfo(
    val appName: String,
    val platform: String,
    val appVersion: String,
    val userNewId: String?,
    val group: Array<String>,
    val cityCode: String?,
    val ssid: String?,
    val userGuid: String?
) {
    val osVersion: String = Build.VERSION.RELEASE ?: ""
}
