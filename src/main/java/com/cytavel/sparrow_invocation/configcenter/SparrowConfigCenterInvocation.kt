/*
 * Dispatches config-center requests by action name to a SparrowConfigCenterService and passes the
 * result to the entity's callback. "valuesForKey" needs string "key" and "moduleCode" parameters
 * and returns one value, which may be null. "allKeyValues" needs "moduleCode" and returns that
 * module's whole map.
 */
package com.cytavel.sparrow_invocation.configcenter

import com.cytavel.sparrow_annotation.SparrowInvocationService
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowInvocationService("config")
class SparrowConfigCenterInvocation : ISparrowInvocationService {

    override fun invoke(targetObj: Any?, action: String?, serviceEntity: ServiceEntity?) {
        val configCenterService = targetObj as SparrowConfigCenterService
        if (action == Actions.keyValues) {
            val keyObj = serviceEntity!!.params[Params.key]
            val moduleCodeObj = serviceEntity.params[Params.moduleCode]
            if (keyObj is String && moduleCodeObj is String) {
                val string = configCenterService.getString(moduleCodeObj, keyObj)
                serviceEntity.callback.onCallback(string)
                return
            }
        } else if (action == Actions.allKeyValues) {
            val moduleCodeObj = serviceEntity!!.params[Params.moduleCode]
            if (moduleCodeObj is String) {
                val allKeyValues = configCenterService.allKeyValues(moduleCodeObj)
                serviceEntity.callback.onCallback(allKeyValues)
                return
            }
        } else {
            return
        }
        // Reached when a known action's parameters are missing or not strings, so the caller still
        // receives a callback with null. An unknown action has already returned without any
        // callback.
        serviceEntity!!.callback.onCallback(null)
    }
}
