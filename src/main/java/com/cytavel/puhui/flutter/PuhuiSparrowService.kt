/*
 * Exposes three methods under the ph_service name. Each reads its inputs from a ServiceEntity and
 * answers through that entity's callback. One returns the IM user id, one checks whether
 * com.tencent.mm is installed, and one passes mini-program launch parameters to the IWXService
 * found through HelloRouter.
 */
package com.cytavel.puhui.flutter

import android.content.pm.PackageInfo
import com.cytavel.imbundle.ImManager
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService

@SparrowService("ph_service")
class PuhuiSparrowService: BaseSparrowService(), SparrowExceptionService {

    @SparrowMethod("getUserNewId")
    fun getUserNewId(serviceEntity: ServiceEntity) {
        val id = ImManager.getUserNewId()
        serviceEntity.callback.onCallback(id)
    }

    @SparrowMethod("isWechatAvailable")
    fun isWechatAvailable(serviceEntity: ServiceEntity) {
        // Flag 0 asks for no extra package details; the loop answers true on the first match and
        // returns, so the callback fires only once.
        val packages: List<PackageInfo> =
            serviceEntity.applicationContext.packageManager.getInstalledPackages(0)
        if (packages.isNotEmpty()) {
            for (info in packages) {
                if (info.packageName == "com.tencent.mm") {
                    serviceEntity.callback.onCallback(true)
                    return
                }
            }
        }
        serviceEntity.callback.onCallback(false)
    }

    @SparrowMethod("launchMiniProgram")
    fun launchMiniProgram(serviceEntity: ServiceEntity) {
        // Missing or wrongly typed params fall back to an empty string or 0 instead of failing;
        // for example, a type sent as the string "1" becomes 0.
        val oriId = serviceEntity.params["id"] ?: ""
        val id = oriId as? String ?: ""
        val oriPath = serviceEntity.params["path"] ?: ""
        val path = oriPath as? String ?: ""
        val programType = serviceEntity.params["type"] ?: 0
        val type = programType as? Int ?: 0

        val wxService = HelloRouter.getService(IWXService::class.java)
        wxService?.launchMiniProgram(serviceEntity.applicationContext, id, path, type)
        // Answers true even when HelloRouter returns no IWXService and nothing is launched.
        serviceEntity.callback.onCallback(true)
    }

    override fun onException(exceptionType: String?, exceptionMessage: String?) = Unit
}
