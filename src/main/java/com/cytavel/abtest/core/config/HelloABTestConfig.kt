package com.cytavel.abtest.core.config

import com.cytavel.abtest.core.net.RequestTimer

/**
 * userInfo and locationInfo stay null until assigned, so readers must handle both being absent.
 */
class HelloABTestConfig {

    //Default env: production
    var env = "pro"
    var channel = ""
    var userInfo: IABTestUserInfo? = null
    var locationInfo: IABTestLocationInfo? = null

    /** Told the outcome of each sync of the experiments with the backend. */
    var runListener: ((RequestTimer.ResultInfo?) -> Unit)? = null

    /** The app's name is the channel that requests carry as appName. */
    fun setAppName(appName: String?) {
        channel = appName ?: ""
    }
}
