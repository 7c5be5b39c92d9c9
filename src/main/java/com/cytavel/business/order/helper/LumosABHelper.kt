/*
 * isEnabled returns false on every call. It does not read the Platform module config that
 * ConfigCenterManager supplies when the object is first initialized.
 */
package com.cytavel.business.order.helper

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ModuleConfigAccessor

object LumosABHelper {
    private const val defaultEnabled = false
    private val platformConfig: ModuleConfigAccessor = ConfigCenterManager.getInstance().getModuleConfig("Platform")

    fun isEnabled(): Boolean {
        return false
    }
}
