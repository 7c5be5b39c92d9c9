/*
 * Keeps the main configuration and the driver location-permission rule in memory, with a JSON copy
 * of each in shared preferences. Readers check the memory field under a read lock. On a miss they
 * parse the stored JSON and publish the result under the write lock. getConfig reaches the network
 * only when neither memory nor preferences yields a config. updateCache always refetches, in two
 * independent coroutines, and rewrites both caches; the banner lists are plain fields that callers
 * set directly.
 */
package com.cytavel.hitch.business.main.common.config

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.economic.common.config.EconomicConfigManager
import com.cytavel.hitch.business.home.mergeinterface.VehicleConfigCenter
import com.cytavel.hitch.business.main.common.model.entity.BannerInfo
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.vehicle.configdata.model.entity.LocationPermissionRuleInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MainConfigMgr {
    private const val CACHE_KEY = "key_main_config_cache"
    private const val DRIVER_LOCATION_PERMISSION_CACHE_KEY = "key_main_config_cache_driver_location_permission"

    /**
     * Guarded by rwLock, as is locationPermissionRule; null means not loaded, so the next read
     * reparses the preferences.
     */
    private var mainConfig: MainConfigInfo? = null
    private var locationPermissionRule: LocationPermissionRuleInfo? = null
    private val rwLock : ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock()
    }

    /**
     * Swapped without the lock, and the getter hands out the stored list itself, so any caller's
     * edits are seen by every later caller.
     */
    private var secondaryBanners: ArrayList<BannerInfo> = arrayListOf()
    fun getSecondaryBanners(): ArrayList<BannerInfo> {
        return secondaryBanners
    }
    fun setSecondaryBanners(value: ArrayList<BannerInfo>) {
        this.secondaryBanners = value
    }

    private var banners: ArrayList<BannerInfo> = arrayListOf()
    fun getBanners(): ArrayList<BannerInfo> {
        return banners
    }
    fun setBanners(value: ArrayList<BannerInfo>) {
        this.banners = value
    }

    fun getMainConfig(): MainConfigInfo? {
        return  try {
            var configInfo:MainConfigInfo? = null
            // The lock is held only to copy the reference, not while parsing, so two threads that
            // both miss may both parse and the later write wins.
            val cachedConfig = rwLock.read { mainConfig }
            if (cachedConfig == null) {
                configInfo = Utils.getApp().run {
                    JsonWrapper.fromJson(HitchSPConfig.instance.getSpHandle(this).getString(CACHE_KEY, ""), MainConfigInfo::class.java)
                }?.also {
                    rwLock.write {
                        // Only a non-null parse is stored; a null result leaves the field empty,
                        // so the next call reads preferences again.
                        mainConfig = it
                    }
                }
            } else {
                configInfo = cachedConfig
            }
            return configInfo
        } catch (e : Exception) {
            return null
        }
    }

    /** The permission dialog texts of the cached main config, or null before any config loads. */
    fun getLocalPermissionRuleInfoTextMap(): HashMap<String, Any?>? = getMainConfig()?.locationPermissionTextMap

    /**
     * Same pattern as getMainConfig, for the permission rule under its own key and sharing the
     * same lock.
     */
    fun getLocationPermissionRule(): LocationPermissionRuleInfo? {
        return  try {
            var ruleInfo :LocationPermissionRuleInfo? = null
            val cachedRule = rwLock.read { locationPermissionRule }
            if (cachedRule == null) {
                ruleInfo = Utils.getApp().run {
                    JsonWrapper.fromJson(HitchSPConfig.instance.getSpHandle(this).getString(DRIVER_LOCATION_PERMISSION_CACHE_KEY, ""), LocationPermissionRuleInfo::class.java)
                }?.also {
                    rwLock.write {
                        locationPermissionRule = it
                    }
                }
            } else {
                ruleInfo = cachedRule
            }
            return ruleInfo
        } catch (e : Exception) {
            return null
        }
    }

    /** 获取缓存的主页配置信息，优先使用内存缓存 */
    fun getCachedMainConfig(context: Context): MainConfigInfo? =
            rwLock.read { mainConfig }
                    ?: JsonWrapper.fromJson(HitchSPConfig.instance.getSpHandle(context).getString(CACHE_KEY, ""), MainConfigInfo::class.java)?.also {
                        // Unlike getMainConfig this path has no try/catch, so failures from
                        // reading or parsing reach the caller.
                        rwLock.write {
                            mainConfig = it
                        }
                    }

    fun getMainConfigInfo(): MainConfigInfo? = getMainConfig()

    /**
     * Goes through getCachedMainConfig, so it can throw where the no-argument overload returns
     * null.
     */
    fun getMainConfigInfo(context: Context): MainConfigInfo? = getCachedMainConfig(context)

    /** 发起新的主页配置查询 */
    suspend fun getConfig(context: Context): MainConfigInfo? {
        // 优先返回内存、sp缓存
        val cachedMainConfig = withContext(Dispatchers.IO) { getCachedMainConfig(context) }
        // A cache hit returns without fetching, so a stored config is served until updateCache
        // replaces it.
        cachedMainConfig?.let { return it }
        // A failed fetch returns null and leaves both caches unchanged.
        val mainConfig = VehicleConfigCenter.instance.fetchMainConfig() ?: return null
        rwLock.write {
            this.mainConfig = mainConfig
        }
        // Memory is set before preferences, so readers can see the new config before it is
        // persisted; a null serialization stores an empty string.
        HitchSPConfig.instance.getSpHandle(context).putString(CACHE_KEY, withContext(Dispatchers.IO) { JsonWrapper.toJson(mainConfig) ?: "" })
        return mainConfig
    }

    /** 非阻塞更新主页配置缓存 */
    fun updateCache(context: Context) {
        (HitchCoroutineSupportManager.getCoroutineSupport(context) ?: CoroutineSupport()).launch {
            // A fresh config replaces both caches; if the fetch yields null, the cached config is
            // used only for the image preload below.
            val mainConfig = VehicleConfigCenter.instance.fetchMainConfig()?.apply {
                rwLock.write {
                    MainConfigMgr.mainConfig = this
                }
                HitchSPConfig.instance.getSpHandle(context).putString(CACHE_KEY, withContext(Dispatchers.IO) { JsonWrapper.toJson(this) ?: "" })
                // Only a non-empty version that differs from the stored one is saved and triggers
                // a grey-result refresh. For example, stored "a" and fetched "b" stores "b" and
                // refreshes, while fetched null or "a" does nothing.
                if (!openCityVersion.isNullOrEmpty() && HitchSp.economicBizSp.economicCityGreyVersion != openCityVersion) {
                    HitchSp.economicBizSp.economicCityGreyVersion = openCityVersion
                    EconomicConfigManager.updateCityGreyResult()
                }
            }
            ?: withContext(Dispatchers.IO) { getCachedMainConfig(context) }

            mainConfig?.marketingBgImageUrl?.let { imgUrl ->
                if (!imgUrl.isNullOrEmpty()) {
                    // Preloading fills Glide's cache so the image can later be shown without
                    // waiting on the network.
                    Glide.with(context).load(imgUrl).preload()
                }
            }
        }

        (HitchCoroutineSupportManager.getCoroutineSupport(context) ?: CoroutineSupport()).launch {
            // Runs independently of the first coroutine, with no ordering between the two updates;
            // a null result leaves the rule cache untouched.
            VehicleConfigCenter.instance.getHitchDriverLocationPermissionConfig()?.apply {
                rwLock.write {
                    locationPermissionRule = this
                }
                HitchSPConfig.instance.getSpHandle(context).putString(DRIVER_LOCATION_PERMISSION_CACHE_KEY, withContext(Dispatchers.IO) { JsonWrapper.toJson(this) ?: "" })
            }
        }
    }
}
