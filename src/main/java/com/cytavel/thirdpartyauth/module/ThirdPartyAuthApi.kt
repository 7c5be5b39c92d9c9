/*
 * Creates and caches auth platform handlers by name. The first lookup fills annotationClassMap
 * with BasePlatform classes keyed by their ThirdPartyAuthService name. Each requested class is
 * then built by reflection from the shared context and its PlatformConfig, and kept in platformMap
 * for later lookups. initPlatform does this for every configured name.
 */
package com.cytavel.thirdpartyauth.module

import android.content.Context
import com.cytavel.component.logger.Logger
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.base.BasePlatform

object ThirdPartyAuthApi {

    /**
     * 获取授权平台实例化对象 调用此方法会有自动的判断 如果已经注册 则直接返回
     */
    fun <T> getPlatformHandler(platformName: String): BasePlatform<T>? {
        // Only a missing entry triggers creation; an unregistered name or a failed construction
        // yields null.
        if (InitDataHolder.platformMap[platformName] == null) {
            newHandler(platformName)?.run {
                InitDataHolder.platformMap[platformName] = this
            }
        }

        return InitDataHolder.platformMap[platformName] as? BasePlatform<T>
    }

    fun<T:BasePlatform<*>> getTargetHandler(platformType: String):T? {
        if (InitDataHolder.platformMap[platformType] == null) {
            newHandler(platformType)?.run {
                InitDataHolder.platformMap[platformType] = this
            }
        }
        return InitDataHolder.platformMap[platformType] as? T
    }

    /**
     * 根据配置初始化所有三方授权
     */
    fun initPlatform(context: Context) {
        // Configured names with no annotated class are skipped; each created handler is
        // initialised with the application context.
        InitDataHolder.configMap.entries.forEach { entry ->

            getPlatformHandler<Any>(entry.key)?.init(context.applicationContext)
        }
    }

    private fun initAnnotationClassMap() {
        initAnnotationClassMapWithServiceLoader()
        // The second loader is used only when the first contributed nothing, for example after a
        // logged failure.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            ThirdPartyServiceLoader.load(
                BasePlatform::class.java,
                BasePlatform::class.java.classLoader
            ).iterator().forEach { get ->
                val platformClazz = get as Class<BasePlatform<*>>

                // Classes without the annotation are ignored; a repeated name keeps the last
                // class.
                val annotation =
                    platformClazz.getAnnotation(ThirdPartyAuthService::class.java) ?: return@forEach

                InitDataHolder.annotationClassMap[annotation.name] = platformClazz
            }
        }
    }


    private fun initAnnotationClassMapWithServiceLoader() {
        try {
            InitDataHolder.annotationClassMap.putAll(
                HLPlatformServiceLoader<BasePlatform<*>>().getSourceWithHLServiceLoader(
                    BasePlatform::class.java,
                    ThirdPartyAuthService::class.java,
                    "name"
                )
            )
        } catch (e: Exception) {
            Logger.e("initPartyAuth: ${e.message}")
        }
    }

    /**
     * 根据参数和配置 调用相应constructor创建真实的 TargetHandler
     */
    fun newHandler(platformName: String): BasePlatform<*>? {
        // If both loaders find nothing, discovery is retried on every call.
        if (InitDataHolder.annotationClassMap.isEmpty()) {
            initAnnotationClassMap()
        }

        return try {
            createAuthPlatform(platformName)?.also { targetHandler ->
                InitDataHolder.platformMap[platformName] = targetHandler
            }
        } catch (e: Exception) {
            Logger.e("newHandler $platformName: ${e.message}")
            null
        }
    }

    private fun createAuthPlatform(serviceName: String): BasePlatform<*>? {
        // Needs a (Context, PlatformConfig) constructor; a missing one or a throwing constructor
        // ends in an exception that newHandler logs, returning null.
        return InitDataHolder.annotationClassMap[serviceName]?.run {
            getDeclaredConstructor(
                Context::class.java,
                PlatformConfig::class.java
            ).newInstance(
                InitDataHolder.context,
                InitDataHolder.configMap[serviceName]
            )
        }
    }
}
