/*
 * Maps deep-link paths to actions: the home path opens a web page, and the publish path parses
 * JSON arguments from the link's query and hands them to the taxi publish service; every path
 * returns null, so no intent is produced here.
 */
package com.cytavel.ecoexpress.business.common.scheme

import android.content.Intent

import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.service.productcenter.ProductCenterServiceManager
import com.cytavel.service.productcenter.model.TaxiPublishArgs

import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class EcoSchemeActivity : SchemeActivity() {

    override fun resolveIntent(path: String, adSource: String?): Intent? {

        // Paths other than these two fall through and trigger nothing.
        when (path) {
            "/eco_pax_home" -> EcoWebStarter.start(this,
                EcoSchemeConfig.buildUrl(
                    "/eco_pax_home"
                )
            )
            "/eco_pax_publish" -> {
                // A missing query parameter becomes an empty string, and if parsing yields null
                // the method returns early without publishing.
                val paramsString = intent?.data?.getQueryParameter("publish_params") ?: ""
                val taxiArgs = JsonUtils.fromJson(paramsString, TaxiPublishArgs::class.java) ?: return null
                // Publishes without an ad source are treated as coming from outside the app
                if (taxiArgs.adSource.isBlank()) {
                    taxiArgs.sceneName = "external"
                }
                ProductCenterServiceManager.get().taxiMethodService.publish(this, taxiArgs)
            }
        }
        return null
    }
}
