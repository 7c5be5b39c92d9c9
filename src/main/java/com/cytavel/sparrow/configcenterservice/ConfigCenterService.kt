/*
 * Serves config-center lookups as the "config" service. Both methods get the module's config for
 * moduleCode from the ConfigCenterManager singleton and read values from it.
 */
package com.cytavel.sparrow.configcenterservice

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_invocation.configcenter.SparrowConfigCenterService

@SparrowService("config")
class ConfigCenterService: BaseSparrowService(),
    SparrowConfigCenterService {
    override fun allKeyValues(moduleCode: String): Map<String, String> {
        return ConfigCenterManager.getInstance().getModuleConfig(moduleCode).getAllConfigs(moduleCode)
    }

    override fun getString(moduleCode: String, code: String): String? {
        // Null is the default, so a code that is not found returns null.
        return ConfigCenterManager.getInstance().getModuleConfig(moduleCode).getString(code, null)
    }

}
