package com.cytavel.moped.platform.route.services

import android.content.Context
import android.net.Uri
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.router.HelloRouter
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService

@SparrowService("oho/router")
class HBRideSparrowRouterService : BaseSparrowService(), SparrowExceptionService {

    @SparrowMethod("openPath")
    fun openPath(entity: ServiceEntity) {
        // Generic types are erased, so this checks only that params is a HashMap; any other params
        // object ends the call silently.
        val params = entity.params as? HashMap<String, String> ?: return
        val path = params.remove("path") ?: ""
        HelloRouter.build(entity.activity, path).putExtras(params).start()
    }

    @SparrowMethod("openUrl")
    fun openUrl(entity: ServiceEntity) {
        val params = entity.params as? HashMap<String, String> ?: return
        val url = params.remove("url") ?: ""
        when {
            // Matches regardless of case or surrounding spaces, but needs the double slash, so
            // "tel:12345" goes to the router instead.
            url.trim().lowercase().startsWith("tel://") -> {
                callServiceTel(entity.activity, url)
            }
            else -> {
                HelloRouter.build(entity.activity, url).putExtras(params).start()
            }
        }
    }

    override fun onException(code: String?, message: String?) {
    }

    private fun callServiceTel(context: Context, toTelStr: String) {
        val uri = Uri.parse(toTelStr)
        when (uri.scheme!!.lowercase()) {
            "tel" -> {
                SystemUtils.callPhone(context, uri.authority)
            }
        }
    }
}
