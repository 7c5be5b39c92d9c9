package com.cytavel.atlas.config

import com.cytavel.atlas.application.App
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * The start switches that the config centre's "Platform" module hands down: load() keeps them in
 * the "startup_opt" store, where the next start reads them (UMTask's crash config, the OAID
 * cache). A key the module doesn't hold leaves the stored value as it is.
 */
class DynamicSecurityConfig {

    fun load() {
        val context = App.getAppContext() ?: return
        val platform = ConfigCenterManager.getInstance().getModuleConfig("Platform")
        platform.getString(StartupOptGrayTask.getUmKey(), null)?.let {
            StartupOptGrayTask.setUmConfig(context, it)
        }
        platform.getBoolean(StartupOptGrayTask.getOaidCacheKey(), null)?.let {
            StartupOptGrayTask.setOaidCacheOn(context, it)
        }
    }
}
