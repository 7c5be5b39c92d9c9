package com.cytavel.thirdpartypay.module

import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader

/**
 * The pay platform classes registered under ThirdPartyPayService (HLPlatformServiceInit) that
 * extend the given base class; the classes are handed back unbuilt.
 */
object ThirdPartyPayServiceLoader {

    fun load(baseClass: Class<*>, classLoader: ClassLoader?): Collection<Class<*>> =
        HLPlatformServiceLoader<Any>().getSourceWithHLServiceLoader(baseClass, ThirdPartyPayService::class.java, "name").values
}
