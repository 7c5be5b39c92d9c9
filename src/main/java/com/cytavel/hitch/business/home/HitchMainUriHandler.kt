/*
 * Handles router requests for the hitch home paths. It reads the query parameters, then opens
 * either the express home page or the hitch home. It reports completion with code 200 on both
 * branches.
 */
package com.cytavel.hitch.business.home

import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.vehicle.ext.toIntOrDefault
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@ExperimentalCoroutinesApi
@FlowPreview
@RouterUri(path = ["/hitchhome", "/hitch"])
class HitchMainUriHandler : HelloUriHandler() {

    companion object {}

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        // An absent tab becomes "0" and an absent from becomes "2". The three ids stay null when
        // absent and are passed on as they are.
        val tab = request.uri.getQueryParameter("tab")
            ?: "0"
        val from = request.uri.getQueryParameter("from") ?: "2"
        val moduleId = request.uri.getQueryParameter("moduleId")
        val strategyId = request.uri.getQueryParameter("strategyId")
        val originalAdSource = request.uri.getQueryParameter("originalAdSource")
        request.uri.getQueryParameter("homeVersion")
        // Only tab 5 goes to the express home. For example, with no tab given the value "0" leads
        // to the hitch home.
        if (tab.toIntOrDefault(0) == 5) {
            ExpressConstantConfig.openHomePage(request.context)
        } else {
            HitchHomeManager.openHome(
                request.context,
                tab.toIntOrDefault(0),
                from.toIntOrDefault(0),
                moduleId,
                strategyId,
                originalAdSource
            )
        }
        callback.onComplete(200)
    }

    /**
     * Accepting every request means the annotated paths alone decide what reaches this handler.
     */
    override fun shouldHandle(request: HelloUriRequest): Boolean {
        return true
    }
}
