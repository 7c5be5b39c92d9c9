/*
 * Handles the marketing service's openUrl call by opening a web page for the given URL, with login
 * required unless isNeedLogin is false.
 */
package com.cytavel.advertbundle.sparrow

import com.cytavel.advertbundle.Advert
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("marketing")
class OpenUrlService : HBAdsBaseSparrowService() {
    @SparrowMethod("openUrl")
    fun openUrl(serviceEntity: ServiceEntity) {
        val url: String? = serviceEntity.params["url"] as String?

        if (url.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "url不能为空")
            return
        }

        // A missing isNeedLogin counts as true.
        val isNeedLogin = serviceEntity.params["isNeedLogin"] as Boolean? ?: true

        Advert.openWebOptionalLogin(serviceEntity.activity, isNeedLogin, WebStarter.create(serviceEntity.activity).setUrl(url))

        // Success is reported as soon as the open call returns.
        onSuccess(serviceEntity, true)
    }
}
