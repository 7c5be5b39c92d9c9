/*
 * Looks up ISDKModule implementations through HelloRouter, one by key or all at once, and turns
 * any Throwable from the lookup into null, so callers need only a null check.
 */
package com.cytavel.ads.library_ads_thirdcore

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.router.HelloRouter

object SDKModuleConfig {

    private fun loadSDKModule(key: String): ISDKModule? {
        return try {
            HelloRouter.getService(ISDKModule::class.java, key)
        } catch (e: Throwable) {
            null
        }
    }

    fun getIModule(plID: String): ISDKModule? {
        return loadSDKModule(plID)
    }

    fun getIModules(): List<ISDKModule>? {
        return try {
            HelloRouter.getServices(ISDKModule::class.java)
        } catch (e: Throwable) {
            null
        }
    }
}
