/*
 * Acts as a static entry point to the third-party auth platforms. The init overloads store the
 * application context and platform configs in InitDataHolder, then call
 * ThirdPartyAuthApi.initPlatform. Lookups and startAuth delegate to ThirdPartyAuthApi by platform
 * type string. startAuth does nothing when no platform is found for the type.
 */
package com.cytavel.thirdpartyauth

import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.ThirdPartyAuthApi
import com.cytavel.thirdpartyauth.module.base.BasePlatform

object HelloThirdPartyAuth {
    @JvmStatic
    fun <T> getPlatform(platformType: String): BasePlatform<T>? {
        return ThirdPartyAuthApi.getPlatformHandler(platformType)
    }

    @JvmStatic
    fun <T : BasePlatform<*>> getTargetPlatform(platformType: String): T? {
        return ThirdPartyAuthApi.getTargetHandler<T>(platformType)
    }

    @JvmStatic
    fun init(
        context: Context,
        platformConfig: PlatformConfig
    ) {
        InitDataHolder.context = context.applicationContext
        // Adds or replaces only this platform's entry, keeping any configs stored earlier.
        InitDataHolder.configMap[platformConfig.platform] = platformConfig
        ThirdPartyAuthApi.initPlatform(context.applicationContext)
    }

    @JvmStatic
    fun init(
        context: Context,
        map: Map<String?, PlatformConfig>
    ) {
        InitDataHolder.context = context.applicationContext
        // Replaces the whole config map, discarding earlier entries. Entries with a null key are
        // dropped, so {null: a, "X": b} stores only "X".
        InitDataHolder.configMap = map.entries.filter { it.key != null }.associateTo(mutableMapOf()) { it.key!! to it.value }
        ThirdPartyAuthApi.initPlatform(context.applicationContext)
    }

    @JvmStatic
    fun <V : BasePlatform<T>, T> startAuth(
        context: Context,
        platformType: String,
        bundle: Bundle,
        authListener: AuthListener<T>
    ) {
        // V is chosen by the caller, and its type is not checked here against the platform
        // actually registered for platformType.
        val platform = getTargetPlatform<V>(platformType)
        platform?.startAuth(context, bundle, authListener)
    }

    @JvmStatic
    fun <V : BasePlatform<T>, T> startAuth(
        context: Context,
        platformType: String,
        authListener: AuthListener<T>
    ) {
        val platform = getTargetPlatform<V>(platformType)
        // Passes a null bundle, so the platform must handle auth without extra parameters.
        platform?.startAuth(context, null, authListener)
    }
}
