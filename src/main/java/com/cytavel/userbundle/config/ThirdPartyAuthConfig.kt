/*
 * Collects the steps of the third-party authorization flow in one shared buffer and sends it as a
 * single tracking event; it also holds string keys for that flow.
 */
package com.cytavel.userbundle.config

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent

object ThirdPartyAuthConfig {
    private const val thirdPartyAuthPath = "third_party_auth_path"
    private val pathBuffer = StringBuffer()
    const val notAgreePrivacyKey = "notAgreePrivacy"
    const val loginAndInitWithoutLoginKey = "hasLoginAndInitWithoutLogin"
    const val authInitKey = "hasAuthInit"
    const val initConfigKey = "initConfig"
    const val loginStrategyKey = "loginStrategy"
    const val fragmentTypeKey = "fragmentType"

    fun reportPath() {
        HiUBT.getInstance().track(CustomUbtEvent(pathBuffer.toString(), thirdPartyAuthPath))
    }

    /**
     * Each point gets a " -> " prefix, so adding "a" and then "b" gives " -> a -> b", with a
     * leading arrow.
     */
    fun addPathPoint(point: String) {
        pathBuffer.append(" -> ")
                .append(point)
    }
}
