package com.cytavel.abtest.core.config

/**
 * userInfo and locationInfo stay null until assigned, so readers must handle both being absent.
 */
class HelloABTestConfig {

    //Default env: production
    var env = "pro"
    var channel = ""
    var userInfo: IABTestUserInfo? = null
    var locationInfo: IABTestLocationInfo? = null

    /** The app's name is the channel that requests carry as appName. */
    fun setAppName(appName: String?) {
        channel = appName ?: ""
    }
}
