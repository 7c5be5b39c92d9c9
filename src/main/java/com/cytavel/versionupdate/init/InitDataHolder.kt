/*
 * Process-wide singleton that holds the shared Android context and the three configuration
 * objects. Each configuration object is replaceable and starts with its defaults.
 */
package com.cytavel.versionupdate.init

import android.content.Context
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.CustomUIConfig
import com.cytavel.versionupdate.init.config.DefaultUpdateUIConfig

object InitDataHolder {
    /**
     * Null until assigned, so readers must handle the unset case.
     */
    var context: Context? = null
    
    var appConfig: AppUpdateConfig = AppUpdateConfig()
    
    var defaultUpdateUIConfig: DefaultUpdateUIConfig = DefaultUpdateUIConfig()
    
    var customUIConfig: CustomUIConfig = CustomUIConfig()
}
