package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import java.io.Serializable
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    private val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    private var filters: ArrayList<Filters>? = null
    private var acrossCityFilters: ArrayList<Filters>? = null
    private var discoverInCity: DriverDiscoverInCity? = null
    private var acrossCityDiscover: DriverDiscoverAcrossCity? = null
    private var inCityGray: Boolean = false
    private var acrossCityDiscoverLoaded: Boolean = false
    private var startAddress: HitchDriverMainAddress? = null
    private var commercialAddress: HitchDriverMainAddress? = null
    private var endAddress: HitchDriverMainAddress? = null
    private var companyAddress: HitchDriverMainAddress? = null
    private var requestParam: RequestType2Param? = null
    private var acrossCityRequestParam: RequestType3Param? = null
    private var lastSceneId: Int? = null
    private var lastSelectedData: DriverLastSelectedData? = null
    private var cityMonitor: PlatformCityMonitor? = null
    private var localCityInfo: LocalCityInfo? = null
    private var cityType: Int = 0
    private var startRouteAddress: HitchRouteAddress? = null
    private var endRouteAddress: HitchRouteAddress? = null
    private var endAddress2: HitchRouteAddress? = null
    private var startTime: String? = null
    private var clickFlag: Boolean = false
    private var job: Job? = null
    /**
     * Holds the phone verification result started in init(); it stays null until a coroutine scope
     * is available.
     */
    var checkDeferred: Deferred<Boolean>? = null
    private var loading: Boolean = false
    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null
    private var quickFilters: List<QuickFilters>? = null
    private var routeAddrList: List<HitchRouteAddr>? = null
    private var count: Int = 0
    private val timer: HitchTimer = HitchTimer()
    private var paused: Boolean = false
    private var currentIndex: Int = 0
    private var mainConfigInfo: MainConfigInfo? = null
    private var cityCode: String? = null
    private var adCodeCache: String? = null
    private var chosenFilter: Int = 1
    private var cityRankType: Int = 1
    private var inCityCount: Int = 0
    private var acrossCityCount: Int = 0
    private var matchCount: Int = 0
    private var pageEntry: String? = null
    /**
     * Both queues are FIFO: orders are taken in insertion order.
     */
    private val pendingOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private val matchedOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()

    /**
     * The tab position is stored as cityType and the timer restarts on every page switch.
     */
    override fun onPageChanged(position: Int) {
        cityType = position
        timer.start()
        // The tab is saved asynchronously; with a null coroutine nothing is persisted.
        coroutine?.launch {
            saveCache(
                HitchSPConfig.getDriverLastTabKey(),
                LastSelectedTabCache().apply {
                    tabIndex = position
                }
            )
        }
    }

    fun trackQuickFilterClick(text: String) {
        // Tab 0 and 1 get fixed labels; any other tab index sends an empty tab value.
        val pageType = when (view.getCurrentTab()) {
            0 -> "附近乘客"
            1 -> "城际乘客"
            else -> ""
        }
        // Any pageEntry other than "0", including null, is reported as source "2".
        val pageSource = if (pageEntry == "0") "1" else "2"
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to text,
            "pageEntry" to pageSource,
            "tab" to pageType
        )
    }

    fun reset(clearAddress: Boolean) {
        // City and ad codes are refreshed first so the cleared state is tied to the current
        // location.
        cityCode = getCurrentCityCode()
        adCodeCache = getCurrentAdCode()
        this.filters = null
        acrossCityFilters = null
        requestParam = null
        acrossCityRequestParam = null
        lastSceneId = null
        startAddress = null
        commercialAddress = null
        endAddress = null
        companyAddress = null
        // 1 matches the initial values of chosenFilter and cityRankType, so a reset leaves them as
        // on a fresh presenter.
        this.chosenFilter = 1
        cityRankType = 1
        discoverInCity = null
        acrossCityDiscover = null

        // The view is cleared on every reset; saved selections are only overwritten when
        // clearAddress is true.
        view.clearData()
        if (clearAddress) {
            when {
                view.getCurrentTab() == 0 -> {
                    saveLastSelected(
                        true, getString(com.cytavel.hellobikeatlas.R.string.hitch_match_discover_all)
                    )
                }

                view.getCurrentTab() == 1 -> {
                    // On the cross-city tab the saved label depends on whether
                    // acrossCityDiscoverLoaded is set; the in-city tab always saves the generic
                    // "all" label.
                    saveLastSelected(
                        false, if (acrossCityDiscoverLoaded) {
                            getString(com.cytavel.hellobikeatlas.R.string.hitch_order_filter_all_city_title)
                        } else {
                            getString(com.cytavel.hellobikeatlas.R.string.hitch_match_discover_all)
                        }
                    )
                }

                else -> {}
            }
        }
    }

    override fun init() {
        super.init()
        // The city monitor is only built while no local city info is cached, and only when the
        // context is an AppCompatActivity; otherwise cityMonitor stays null and localCityInfo
        // below becomes null.
        if (localCityInfo == null) {
            cityMonitor = when (context) {
                is AppCompatActivity -> PlatformCityMonitor(context as AppCompatActivity)
                else -> null
            }
        }
        localCityInfo = cityMonitor?.localCityInfo
        // The loading flag makes phone verification start at most once per presenter; when
        // coroutine is null the flag stays false, so a later init() tries again.
        if (!loading) {
            coroutine?.let {
                checkDeferred = getPhoneVerification().verifyAsync(it)
                loading = true
            }
        }
        // The cached main config is read on the IO dispatcher so init() does not block on it.
        coroutine?.launch(Dispatchers.IO) {
            context?.let { context ->
                setMainConfigInfo(MainConfigMgr.getCachedMainConfig(context))
            }
        }
        initMatchedOrders()
        timer.start()
        initPendingOrders()
        loadLoginData()
        ensureLocationCache()
        clearHasSeeData()
    }

    fun getPickRoute(): HitchRouteAddress? = endAddress2

    fun getStartTime(): String? = startTime

    fun getRouteAddrs(): List<HitchRouteAddr>? = routeAddrList

    fun isDataReady(): Boolean = clickFlag

    fun getDiscoverMode(): Int = count

    fun getTimer(): HitchTimer = timer

    override fun onDestroy() {
        // The timer is released before the base class tears down.
        timer.release()
        super.onDestroy()
    }

    fun isPaused(): Boolean = paused

    fun getCurrentIndex(): Int = currentIndex

    fun getMainConfig(): MainConfigInfo? = mainConfigInfo

    fun getDiscoverInCity(): DriverDiscoverInCity? = discoverInCity

    fun getDiscoverAcrossCity(): DriverDiscoverAcrossCity? = acrossCityDiscover

    fun isInCityGray(): Boolean = inCityGray

    fun isAcrossCityGray(): Boolean = acrossCityDiscoverLoaded

    fun getStartAddress(): HitchDriverMainAddress? = startAddress

    fun getMidAddress(): HitchDriverMainAddress? = commercialAddress

    fun getEndAddress(): HitchDriverMainAddress? = endAddress

    /**
     * Cache entries carry their creation time as a millisecond string, set when the object is
     * constructed, not when it is saved.
     */
    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp = System.currentTimeMillis().toString()
    }

    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp = System.currentTimeMillis().toString()
    }

    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp = System.currentTimeMillis().toString()
    }

    companion object
}
