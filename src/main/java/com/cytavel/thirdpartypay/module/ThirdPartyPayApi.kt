/*
 * Resolves a payment platform by name and keeps one instance per name. On the first lookup,
 * annotated classes returned by ThirdPartyPayServiceLoader are indexed by their
 * ThirdPartyPayService name. A platform is then built reflectively with InitDataHolder.context and
 * cached in InitDataHolder.platformMap, so later lookups return the same object.
 */
package com.cytavel.thirdpartypay.module

import android.content.Context
import com.cytavel.component.logger.Logger
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/**
 * @title: 三方支付API
 * 通过注解的方式实现不同pay支持，对外提供api
 */
object ThirdPartyPayApi {

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Returns null for an unregistered name; the class must declare a constructor taking one
     * Context, or reflection throws.
     */
    private fun createPayPlatform(serviceName: String): BasePayPlatform<*>? {
        val payPlatformClass = InitDataHolder.annotationClassMap[serviceName] ?: return null
        val constructor: Constructor<out BasePayPlatform<*>> =
            payPlatformClass.getDeclaredConstructor(Context::class.java)
        return constructor.newInstance(InitDataHolder.context)
    }

    private fun initAnnotationClassMap() {
        val iterator = ThirdPartyPayServiceLoader.load(
            BasePayPlatform::class.java,
            BasePayPlatform::class.java.classLoader
        ).iterator()
        while (iterator.hasNext()) {
            val serviceClass = iterator.next() as Class<BasePayPlatform<*>>
            val annotation =
                serviceClass.getAnnotation(ThirdPartyPayService::class.java)
                    ?: continue

            // A later class with the same annotation name replaces an earlier one.
            InitDataHolder.annotationClassMap[annotation.name] = serviceClass
        }
    }

    private fun newHandler(platformName: String): BasePayPlatform<*>? {
        // The map is filled only while empty, so if no annotated class is found the loader runs
        // again on every lookup.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }

        return try {
            val createPayHandler = createPayPlatform(platformName) ?: return null
            InitDataHolder.platformMap[platformName] = createPayHandler
            createPayHandler
        } catch (e: Exception) {
            Logger.e("newHandler $platformName: ${e.message}")
            null
        }
    }

    fun <T> getPlatformHandler(platformName: String): BasePayPlatform<T>? {
        val platformMap = InitDataHolder.platformMap
        if (platformMap[platformName] == null) {
            val newHandler = newHandler(platformName) ?: return null
            platformMap[platformName] = newHandler
        }
        return platformMap[platformName] as BasePayPlatform<T>?
    }

    /**
     * Same lookup and caching as getPlatformHandler, but the caller picks the concrete type; the
     * unchecked cast means a wrong type fails only where the result is used.
     */
    fun <T : BasePayPlatform<*>?> getTargetHandler(platformType: String): T? {
        val platformMap = InitDataHolder.platformMap
        if (platformMap[platformType] == null) {
            val newHandler = newHandler(platformType) ?: return null
            platformMap[platformType] = newHandler
        }
        return platformMap[platformType] as T?
    }
}
