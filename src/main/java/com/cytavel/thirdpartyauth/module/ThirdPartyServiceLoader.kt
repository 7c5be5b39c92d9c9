package com.cytavel.thirdpartyauth.module

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService

/**
 * The auth platform classes registered under ThirdPartyAuthService (HLPlatformServiceInit) that
 * extend the given base class; the classes are handed back unbuilt.
 */
object ThirdPartyServiceLoader {

    fun load(baseClass: Class<*>, classLoader: ClassLoader?): Collection<Class<*>> =
        HLPlatformServiceLoader<Any>().getSourceWithHLServiceLoader(baseClass, ThirdPartyAuthService::class.java, "name").values
}
