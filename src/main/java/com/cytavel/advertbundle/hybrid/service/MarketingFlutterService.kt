package com.cytavel.advertbundle.hybrid.service

import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * The Flutter side of "MarketingExpose" (the H5 side is MarketingExposeHybridService): fills the
 * ad tracking placeholders of a link.
 */
@SparrowService("MarketingExpose")
class MarketingFlutterService : HBAdsBaseSparrowService() {

    @SparrowMethod("mobileAdReplacementWithLink")
    fun mobileAdReplacementWithLink(serviceEntity: ServiceEntity) {
        val link = serviceEntity.params["link"]
        if (link !is String?) {
            onFail(serviceEntity, -1, "link不是字符串")
            return
        }
        val context = serviceEntity.activity ?: serviceEntity.applicationContext
        onSuccess(serviceEntity, mapOf("link" to HBReporterManager.replaceAdSourceParam(context, link)))
    }
}
