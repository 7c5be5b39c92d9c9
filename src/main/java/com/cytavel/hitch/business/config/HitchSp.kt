/*
 * Exposes the hitch module's typed preference interfaces as java.lang.reflect.Proxy instances
 * whose calls all go to one shared SPProxyImpl built over an SPHandlerImpl. Each interface gets
 * its proxy from createProxy inside a lazy delegate, so it is created once on first read, and the
 * many getter names below return those same instances. scheduleInit builds six of the proxies
 * ahead of use: one per main-thread idle pass on API 23 and above, or all at once on an IO thread
 * below that. The other four are built only when their getters are first called.
 */
package com.cytavel.hitch.business.config

import android.os.Build
import android.os.Looper
import com.cytavel.hitch.business.config.data.ArriveTimeSp
import com.cytavel.hitch.business.config.data.AudioRecordSp
import com.cytavel.hitch.business.config.data.EconomicBizSp
import com.cytavel.hitch.business.config.data.ExpressBizSp
import com.cytavel.hitch.business.config.data.HitchABConfigSp
import com.cytavel.hitch.business.config.data.HitchCacheSp
import com.cytavel.hitch.business.config.data.HitchConfigSp
import com.cytavel.hitch.business.config.data.HitchDataSp
import com.cytavel.hitch.business.config.data.LogonSp
import com.cytavel.hitch.business.config.data.PlatformSp
import com.cytavel.hitchplatform.sp.SPProxyImpl
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

object HitchSp {
    /**
     * Read only while a proxy is being built: createProxy uses whatever is stored here then, and
     * creates and stores an SPProxyImpl over SPHandlerImpl if it is null.
     */
    @JvmStatic
    var proxyImpl: SPProxyImpl? = null

    //按接口类型创建由SPProxyImpl代理的SP实例
    private inline fun <reified T> createProxy(): T {
        // Locking on HitchSp makes lazy properties initialised on different threads share one
        // SPProxyImpl instead of each creating its own.
        val impl = synchronized(this) { proxyImpl ?: SPProxyImpl(SPHandlerImpl()).also { proxyImpl = it } }
        // newProxyInstance accepts only interfaces, so T must be an interface; impl serves as the
        // InvocationHandler for every method call on the returned proxy, and reified T is what
        // makes T::class.java available.
        return Proxy.newProxyInstance(
            this.javaClass.classLoader,
            arrayOf(T::class.java),
            impl
        ) as T
    }

    /**
     * lazy is synchronized by default, so each proxy is built once even if the idle preload and
     * another thread read it together.
     */
    val hitchCache: HitchCacheSp by lazy { createProxy<HitchCacheSp>() }
    val hitchConfig: HitchConfigSp by lazy { createProxy<HitchConfigSp>() }
    val hitchABConfigSp: HitchABConfigSp by lazy { createProxy<HitchABConfigSp>() }
    val hitchData: HitchDataSp by lazy { createProxy<HitchDataSp>() }
    val expressSp: ExpressBizSp by lazy { createProxy<ExpressBizSp>() }
    val economicBizSp: EconomicBizSp by lazy { createProxy<EconomicBizSp>() }
    private val arriveTimeProxy: ArriveTimeSp by lazy { createProxy<ArriveTimeSp>() }

    /**
     * ArriveTimeSp, AudioRecordSp, PlatformSp and LogonSp are not preloaded by scheduleInit; their
     * proxies are built on the first getter call.
     */
    fun getArriveTimeSp(): ArriveTimeSp = arriveTimeProxy

    private val audioRecordProxy: AudioRecordSp by lazy { createProxy<AudioRecordSp>() }

    fun getAudioRecordSp(): AudioRecordSp = audioRecordProxy

    private val platformProxy: PlatformSp by lazy { createProxy<PlatformSp>() }

    fun getPlatformSp(): PlatformSp = platformProxy

    private val logonProxy: LogonSp by lazy { createProxy<LogonSp>() }

    fun getLogonSp(): LogonSp = logonProxy

    // The hitch Flutter bridge reads the A/B flags (remark dialog style, time picker) here.
    fun getAbConfig(): HitchABConfigSp = hitchABConfigSp

    fun getDataSp(): HitchDataSp = hitchData

    fun preferences(): HitchDataSp = hitchData

    fun dataSp(): HitchDataSp = hitchData

    // The driver home reads its experiment flags (multitasking, journey line, float window setting) here.
    @JvmName("hitchConfigSp")
    fun getHitchConfig(): HitchConfigSp = hitchConfig

    fun gitProperty(): HitchConfigSp = hitchConfig

    // Callers reach this object as HitchSp.instance, the driver experiment flags as driverConfig
    // and the config store as getConfig().
    val instance: HitchSp get() = this

    val driverConfig: HitchConfigSp get() = hitchConfig

    val sp: HitchConfigSp get() = hitchConfig

    fun getConfig(): HitchConfigSp = hitchConfig

    fun get(): HitchConfigSp = hitchConfig

    fun getInstance(): HitchConfigSp = hitchConfig

    fun getConfigSp(): HitchConfigSp = hitchConfig

    fun getCacheSp(): HitchCacheSp = hitchCache

    fun getDriverSp(): HitchConfigSp = hitchConfig

    fun driverSp(): HitchConfigSp = hitchConfig

    fun getSettingSp(): HitchConfigSp = hitchConfig

    fun getDriverCarSp(): HitchConfigSp = hitchConfig

    fun getTipsSp(): HitchConfigSp = hitchConfig

    fun switchSp(): HitchConfigSp = hitchConfig

    fun getCommonSp(): HitchConfigSp = hitchConfig

    fun getCommonConfig(): HitchConfigSp = hitchConfig

    // The express mPass bridge reads the cached express cancel dialog here.
    val cancelDialogSp: ExpressBizSp get() = expressSp

    fun getExpressBizSp(): ExpressBizSp = expressSp

    // The permission dialog's count and time stamp live in the cache store.
    fun permissionDialogSp(): HitchCacheSp = hitchCache

    fun expressSpRepo(): ExpressSpRepo = ExpressSpRepo

    fun locationReportSpRepo(): LocationReportSpRepo = LocationReportSpRepo

    fun driverStore(): HitchConfigSp = hitchConfig

    /**
     * Shared by every IdleHandler scheduleInit adds, and never reset.
     */
    private var idleStep = 0

    //每次主线程空闲时初始化一个SP，最后一个完成后返回false移除IdleHandler
    private fun runIdleStep(): Boolean {
        // idleStep++ yields the old value, so the first idle pass builds hitchCache (0) and the
        // sixth (5) builds economicBizSp; each branch only reads a lazy property to force its
        // creation.
        when (idleStep++) {
            0 -> hitchCache
            1 -> hitchConfig
            2 -> hitchData
            3 -> expressSp
            4 -> hitchABConfigSp
            else -> {
                economicBizSp
                // Returning false removes the IdleHandler; a later scheduleInit on API 23+ finds
                // idleStep past 4 and so only touches economicBizSp before removing itself.
                return false
            }
        }
        return true
    }

    private fun preloadAll() {
        hitchCache
        hitchConfig
        hitchData
        expressSp
        hitchABConfigSp
        economicBizSp
    }

    fun scheduleInit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looper.getQueue() exists only from API 23, hence the version check; returning true
            // from runIdleStep keeps the handler for the next idle pass.
            Looper.getMainLooper().queue.addIdleHandler { runIdleStep() }
        } else {
            // Below API 23 all six proxies are built in one go off the main thread.
            Dispatchers.IO.asExecutor().execute { preloadAll() }
        }
    }
}
