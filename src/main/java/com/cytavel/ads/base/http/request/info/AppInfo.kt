package com.cytavel.ads.base.http.request.info

/** The app an ad is asked for from: its version, package name and system code. */
class AppInfo {
    var ver: String? = null
    var packageName: String? = null
    var systemCode: String? = null
}
