package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.util.HitchRouteTabUtil
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.Serializable
import java.util.UUID

@FlowPreview
class HitchDriverSuccessPresenterImplV2 : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {

    /**
     * The timestamp defaults to creation time in epoch milliseconds, stored as a string and read
     * back with toLongOrDefault.
     */
    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    enum class PublishSource {
        NORMAL_PUBLISH,
        ONE_KEY_PUBLISH
    }

    private var isLocationFailed = false  //定位是否失败
    private var autoPublishPending = false
    private var autoPublishDone = false
    private var autoJumpStarted = false
    private var lastPopupIndex = 0
    private var lastTapTs = 0L
    var phoneVerificationTask: Deferred<Boolean>? = null
    private var autoPublishJob: Job? = null
    private var autoJumpJob: Job? = null
    private var lastTabInfo: Int? = 0
    private var routeTabCity2 = 0
    private var startLocationBean: HitchRouteAddress? = null
    var startLocationBean2: HitchRouteAddress? = null
    private var endLocationBean2: HitchRouteAddress? = null
    var cityCode2: String? = null
    private var lastTabType = 0
    var shouldRestoreRoute = false
    private var loadJob: Job? = null
    lateinit var view: HitchDriverSuccessPresenterNewV2.View
        private set
    private lateinit var mOrderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
    val routeAddressLiveData = MutableLiveData<HitchRouteAddress>()
    lateinit var hitchDriverRouteInfoList: List<HitchRouteAddr>
    var currentAuditStatus = 0
    private lateinit var timer: HitchTimer
    var currentPage2 = 1
    var mainConfigInfo: MainConfigInfo? = null
    private val mPhoneVerification by lazy {
        PhoneVerification()
    }

    private val latestPageTag = "latestPageTag"

    var index = 1

    var nextPageIndex = 1
    /**
     * Random per presenter instance; it tags the seen-order caches so that data written by an
     * earlier instance can be told apart.
     */
    private val curGuid by lazy {
        UUID.randomUUID().toString().replace("-", "")
    }
    var addForm = ""
    var inRangeFlag = ""
    var taskIndex = ""
    private val mCacheOrderItemExposeMap by lazy {
        HashSet<String>()
    }

    fun getPageSize(context: Context): Int {
        // Page size grows with the page index but falls back to 10 once it passes the configured
        // cap, which defaults to 20. For example, nextPageIndex 1 gives 0, so 10; nextPageIndex 3
        // gives 20, which is not above 20, so 20; nextPageIndex 4 gives 30, above 20, so 10.
        return if ((nextPageIndex - 1) * 10 > when (mainConfigInfo) {
                null -> MainConfigMgr.getLocalConfig(context)?.pickOrderListMaxSize ?: 20
                else -> mainConfigInfo?.pickOrderListMaxSize ?: 20
            }) 10
        else ((nextPageIndex - 1) * 10).let { if (it > 0) it else 10 }
    }

    /**
     * 显示起点位置
     * @param flag 0 加载中  1 定位失败  2 定位成功
     */
    fun showStartLocation(flag: Int, bean: HitchRouteAddress?) {
        startLocationBean2 = bean
        routeAddressLiveData.value = bean
        when (flag) {
            0 -> {
                var result: String = context?.getString(R.string.hitch_start_location_loading)
                        ?: "正在获取出发地点..."
                view.showStatus(flag, result)
            }
            1 -> {
                // 定位失败
                isLocationFailed = true

                var result: String = context?.getString(R.string.hitch_start_location_load_failed)
                        ?: "位置获取失败，请手动输入"
                view.showStatus(flag, result)
            }
            2 -> {
                isLocationFailed = false
                startLocationBean2?.let {
                    // Compares against the located start (startLocationBean), not the shown one. A
                    // cached address from another city is therefore formatted as cross-city.
                    // onStartAddressSet must assign startLocationBean before calling this.
                    val isCrossCity = it.cityCode != startLocationBean?.cityCode
                    view.showStatus(flag, formatAddress(isCrossCity
                            , it.cityName
                            ?: "", it.shortAddress ?: ""))
                }
            }
        }
    }

    /**
     * 清除不属于当前会话的已看订单缓存
     */
    private fun clearHasSeeData() {
        coroutine?.launch(Dispatchers.IO) {
            JsonUtils.parseList(HitchSp.getDriverSp().driverOrderHasSeeDataForInCity, DriverOrderSee::class.java)?.let {
                // Clears the cache when its first entry belongs to another instance, and also when
                // the parsed list is empty, since firstOrNull is then null. If parsing returns
                // null, the stored value is left as it is.
                if (it.firstOrNull()?.getGuid() != curGuid) {
                    HitchSp.getDriverSp().driverOrderHasSeeDataForInCity = ""
                }
            }
            JsonUtils.parseList(HitchSp.getDriverSp().driverOrderHasSeeDataForCrossCity, DriverOrderSee::class.java)?.let {
                if (it.firstOrNull()?.getGuid() != curGuid) {
                    HitchSp.getDriverSp().driverOrderHasSeeDataForCrossCity = ""
                }
            }
            JsonUtils.parseList(HitchSp.getDriverSp().driverOrderHasSeeDataForRouteTab, DriverOrderSee::class.java)?.let {
                if (it.firstOrNull()?.getGuid() != curGuid) {
                    HitchSp.getDriverSp().driverOrderHasSeeDataForRouteTab = ""
                }
            }
        }

    }

    override fun onStartAddressSet(startAddress: HitchRouteAddress?) {
        super.onStartAddressSet(startAddress)
        startLocationBean = startAddress
        if (shouldRestoreRoute) {
            val lastAddressSpName = HitchSPConfig.getLastAddressSpName()
            val lastAddressJson = HitchSPConfig.hitchSp().getString(lastAddressSpName)
                    ?: ""
            var cacheBean: LastAddressCache? = JsonWrapper.fromJsonOrNull(lastAddressJson, HitchDriverSuccessPresenterImplV2.LastAddressCache::class.java)

            //检查缓存的保存时间，30分钟内有效
            if (cacheBean != null) {
                // A missing or unparseable timestamp becomes 0, so the interval is huge and the
                // cache is rejected.
                val lastTapInterval = System.currentTimeMillis() - cacheBean.timestamp.toLongOrDefault(0L)
                // 1800000 ms is 30 minutes. A negative interval, from a timestamp later than now,
                // also counts as expired.
                val isTimeEffective = lastTapInterval in 0L..1800000L


                if (cacheBean.address == null || !isTimeEffective) {
                    //数据为空或时间差过长，不缓存和恢复数据
                    cacheBean = null
                }

                if (cacheBean != null) {
                    //有效
                    showStartLocation(2, cacheBean.address)
                    // "2" marks a start restored from cache; every other path sets "1".
                    addForm = "2"
                } else {
                    if (startLocationBean == null) {
                        showStartLocation(1, null)
                        addForm = "1"
                    } else {
                        showStartLocation(2, startAddress)
                        addForm = "1"
                    }
                }
            } else {
                if (startLocationBean != null) {
                    showStartLocation(2, startAddress)
                    addForm = "1"
                } else {
                    showStartLocation(1, null)
                    addForm = "1"
                }
            }
        } else {
            if (startAddress != null) {
                showStartLocation(2, startAddress)
                addForm = "1"
            } else {
                showStartLocation(1, null)
                addForm = "1"
            }
        }
        // Restoring is attempted only once; later address updates take the non-restore branch.
        shouldRestoreRoute = false
        restoreEndAddressFromCache()
        requestRecommendDestinations()
    }

    private fun isOrderFull(): String {
        val selectedIndex = view.getSelectedIndex()
        // Tabs 3, 4 and 6 report "1"; all others report "0".
        return if (selectedIndex == 3 || selectedIndex == 4 || selectedIndex == 6) "1" else "0"
    }

    /**
     * 点击tab
     */
    override fun clickTab(selectedIndex: Int, updateTimestamp: Boolean) {
        routeTabCity2 = selectedIndex
        selectTab(routeTabCity2)
        timer.stop()
        // The tab is still selected and the timer stopped; only the saved memory of tab 3 is
        // skipped.
        if (selectedIndex == 3 && HitchRouteTabUtil.isTabMemoryDisabled()) {
            Logger.info("HitchDriverSuccessPresenterImplV2", "常用路线tab记忆已禁用,跳过SP存储 selectedIndex为" + selectedIndex + ",updateTimestamp为" + updateTimestamp)
            return
        }

        coroutine?.launch {
            val cacheBean = HitchDriverSuccessPresenterImplV2.LastSelectedTabCache().apply {
                tabIndex = selectedIndex
            }

            // Keeps the previously saved timestamp so that this tap does not extend the age of the
            // remembered tab. If no earlier timestamp exists, the one set at creation is kept.
            if (!updateTimestamp) {
                val saveTimeJson = HitchSPConfig.hitchSp().getString(HitchSPConfig.getLastRouteTabSaveTime())
                        ?: ""
                val lastInfo = JsonWrapper.fromJsonOrNull(saveTimeJson,HitchDriverSuccessPresenterImplV2.LastSelectedTabCache::class.java)
                if (!lastInfo?.timestamp.isNullOrEmpty()) {
                    cacheBean.timestamp = lastInfo?.timestamp
                }
            }

            saveCache(HitchSPConfig.getLastRouteTabSaveTime(), cacheBean)
        }
    }

    override fun getCacheTag(): String {
        return latestPageTag
    }

    private fun autoPublishAndJump() {
        // Auto-publish needs both ends; if either is null, nothing is published.
        val startCache = startLocationBean2 ?: return
        val endCache = endLocationBean2 ?: return
        // Equal city codes are treated as an in-city trip, which selects the earliest allowed
        // start time.
        val isInCity = startCache.cityCode == endCache.cityCode
        val earliest = getEarliestStartTime(isInCity)
        publish(
                PublishSource.NORMAL_PUBLISH,
                startCache,
                endCache,
                earliest.toString("yyyy-MM-dd HH:mm"),
                4,
                0,
                { res: DriverOrderDetail?, publishTime: Long ->
                    val popup = res?.getShouldShowTimePopup() ?: false
                    // The result is handled before the jump is launched, and the jump runs only on
                    // success; the failure callback does nothing.
                    onAutoPublishResult(res, publishTime, popup, earliest.millis)
                    coroutine?.launch {
                        jumpAfterAutoPublish()
                    }
                },
                { }
        )
    }

    private fun getCityTypeTags(): String {
        startLocationBean2?.let { start ->
            val types = mutableListOf<String>()
            val routes = hitchDriverRouteInfoList
                    .ifEmpty { null }
                    ?.map { it.cityCode }
            if (routes != null) {
                val routeCities = routes.toList()
                // Tags: "1" if any route shares the start's city, "2" if any route is in another
                // city, so both gives "1 2". An empty route list gives "3".
                val sameCityCount = routeCities.filter { start.cityCode == it }.size
                if (sameCityCount > 0) {
                    types.add("1")
                }
                if (sameCityCount < routeCities.size) {
                    types.add("2")
                }
            } else {
                types.add("3")
            }
            return types.joinToString(" ")
        }
        // Without a start location the tag is always "3".
        return "3"
    }

    private fun resetAutoJump() {
        autoPublishJob?.cancel()
        autoJumpJob?.cancel()
        autoPublishJob = null
        autoJumpJob = null
        autoJumpStarted = false
        // Reset to -1, unlike the initial value of 0.
        lastPopupIndex = -1
        lastTapTs = 0L
    }

    private val isAutoPublishPending: Boolean
        get() = autoPublishPending && !autoPublishDone

    @ExperimentalCoroutinesApi
    @FlowPreview
    private fun getRecoverInfo(msg: String) {
        coroutine.launch {
            requestRecoverInfo(msg)
        }
    }

}
