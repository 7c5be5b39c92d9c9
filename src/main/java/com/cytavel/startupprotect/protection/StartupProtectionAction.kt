/*
 * Registers startup protection with the action queue at priority 2, and on each asynchronous
 * configuration update pulls and persists remote settings through
 * StartupProtectionConfig.applyRemoteConfig.
 */
package com.cytavel.startupprotect.protection

import android.content.Context
import com.cytavel.actionqueue.IActionPriority
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration

/**
 * 启动保护
 *
 */
class StartupProtectionAction : IActionPriority, IActionUpdateConfiguration {

    override fun priority(): Int {
        return 2
    }

    /**
     * 动态更新配置
     */
    override fun asyncUpdateConfiguration(context: Context) {
        StartupProtectionConfig.applyRemoteConfig()
    }
}
