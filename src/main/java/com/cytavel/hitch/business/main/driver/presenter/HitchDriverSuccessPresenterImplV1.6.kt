package com.cytavel.hitch.business.main.driver.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.Serializable
import java.util.Queue
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class HitchDriverSuccessPresenterImplV1 : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    companion object {
        const val DEFAULT_MODE = 0
        const val ACROSS_CITY_MODE = 1
    }

    /**
     * The cache classes are stored as JSON, with the timestamp as a millisecond string that
     * defaults to the creation time.
     */
    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    // 筛选项相关
    private var quickFilters2: List<QuickFilters>? = null
    private var quickFilters: List<QuickFilters>? = null
    private var discoverInCity: DriverDiscoverInCity? = null
    private var firstCount: Int = 0
    private var startAddress2: HitchRouteAddress? = null
    private var endAddress2: HitchRouteAddress? = null
    private var cityMonitor: PlatformCityMonitor? = null
    private var localCityInfo: LocalCityInfo? = null
    private var exposeReported = false

    private var cityType: Int = 0
    private var cityCode2: String? = null

    private var loading: Boolean = false

    private val pendingOrders: Queue<DriverMatchOrderInfo>

    private val crossCityQueue: Queue<DriverMatchOrderInfo>

    private val matchedOrders: Queue<DriverMatchOrderInfo>

    private val curGuidLazy: Lazy<String>

    private val mainView: HitchDriverSuccessPresenterNew.View

    private val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM

    private var canLoadSecondPage: Boolean = false
    private var departurePlaceInput: String? = null
    private var count: Int = 0
    private var retryCount: Int = 0
    private var chosenFilter: Int = 0
    private var discoveryEnabled: Boolean = false
    private var itemY: Int = 0


    // 恢复上次选择的tab
    private fun initSelectedTab() {
        val key = HitchSPConfig.driverLastTabKey()
        val cache = JsonWrapper.fromJson(
            HitchSPConfig.getDefaultSpHandle().getString(key) ?: "",
            LastSelectedTabCache::class.java
        )
            ?.takeIf {
                //数据有效期为当天
                HitchDateUtils.isToday(DateTime(it.timestamp.toLongOrDefault(0L))) && it.tabIndex != null
            }
        if (cache != null) {
            // The across-city tab is only loaded when canLoadSecondPage is set. The flag is
            // cleared below, so each restore triggers that load at most once.
            if (canLoadSecondPage) {
                if (cache.tabIndex == ACROSS_CITY_MODE) {
                    onAcrossCityTabSelected(false)
                }
            }
            setCityType(cache.tabIndex ?: DEFAULT_MODE)
            getMainView().setSelectedIndex(cache.tabIndex ?: DEFAULT_MODE)
        } else {
            setCityType(DEFAULT_MODE)
            getMainView().setSelectedIndex(DEFAULT_MODE)
        }
        canLoadSecondPage = false
        // The city-type exposure is reported one second after the tab is restored. Nothing is
        // reported if coroutine is null.
        coroutine?.launch {
            delay(1000)
            trackCreateJourneyCityTypeExpose()
        }
    }

    // 恢复上次选择的地址
    private fun initLastAddress() {
        val key = HitchSPConfig.driverLastEndAddressKey()
        val addressCache = JsonWrapper.fromJson(
            HitchSPConfig.getDefaultSpHandle().getString(key) ?: "",
            LastAddressCache::class.java
        )
            ?.takeIf {
                val addressTime = it.timestamp?.toLongOrNull()
                // 有效期到两天后的零点
                val inValidTime = if (addressTime != null) {
                    // Expiry is midnight at the start of the day two days after saving, in the
                    // default time zone. Example: saved at 10:00 on day D, plus 48 hours gives
                    // 10:00 on D+2, truncated to 00:00 on D+2, so the address stays valid through
                    // the end of D+1.
                    val validTime = DateTime(addressTime + 2 * 24 * 60 * 60 * 1000).withMillisOfDay(0).millis
                    val now = System.currentTimeMillis()
                    // A saved time later than now is rejected, as is a missing or unparsable
                    // timestamp.
                    addressTime <= now && now < validTime
                } else {
                    false
                }
                it.address != null && inValidTime
            }
        if (addressCache != null) {
            applyCityAddress(addressCache.address)
            // The route code is "3" when the start route and pickRoute share a city code, "4" when
            // they differ, "5" with no start route, and "6" when no valid address cache exists.
            val p = if (startRoute != null) {
                if (startRoute?.cityCode == pickRoute?.cityCode) {
                    "3"
                } else {
                    "4"
                }
            } else {
                "5"
            }
            setRouteAddressCode(p)
            setRecommendEnabled(true)
        } else {
            applyCityAddress(null)
            setRouteAddressCode("6")
        }
    }

    // 将地图移动到选择的城市或当前定位位置
    private fun updateNearestLocation() {
        // Route slot 0 is cleared only while endAddress2 is unset.
        if (endAddress2 == null) {
            setRouteAddress(0, null)
        }
        val latLng =
            if (cityMonitor != null) {
                // After a city change the map centers on the selected city's coordinates. Missing
                // or unparsable values fall back to 0.0.
                if (cityMonitor!!.isCityChanged()) {
                    LatLng(
                        this.localCityInfo?.latitude?.toDoubleOrNull() ?: 0.0,
                        this.localCityInfo?.longitude?.toDoubleOrNull() ?: 0.0
                    )
                } else {
                    LocationManager.getInstance().getCurLatLng()
                }
            } else {
                LocationManager.getInstance().getCurLatLng()
            }
        moveMapToCenter(latLng)

    }

    // 初始化开始时间
    private fun initStartTime() {
        val key = HitchSPConfig.driverLastStartTimeKey()
        val startTimeCache = JsonWrapper.fromJson(
            HitchSPConfig.getDefaultSpHandle().getString(key) ?: "",
            LastStartTimeCache::class.java
        )
            ?.takeIf {
                isStartTimeCacheValid(it)
            }
        if (startTimeCache != null) {
            setStartTimeCache(startTimeCache.startTime)
            setStartTimeState("1")
        } else {
            setStartTimeState("3")
            val startTime = getDefaultStartTime(getCount() == 0)
            val forbidStartHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishStartHour
            val forbidEndHour = getMainConfig()?.driverForbidTimeConfig?.forbidPublishEndHour
            // The publish window is only applied when start is before end and the window does not
            // contain 9 o'clock, since moving the time to 9:00 must leave the window.
            if (forbidStartHour !== null && forbidEndHour !== null && forbidStartHour < forbidEndHour && !(forbidStartHour <= 9 && 9 <= forbidEndHour)) {
                // 落在禁止发布时段内时，改为9点
                if ((startTime.hourOfDay in forbidStartHour until forbidEndHour) ||
                    (startTime.hourOfDay == forbidEndHour && startTime.minuteOfHour == 0)
                ) {
                    var newDate = startTime.withHourOfDay(9).withMinuteOfHour(0)
                    // If 9:00 on the same day is not later than the start time, the next day's
                    // 9:00 is used. Example: with a 22–23 window, 22:30 becomes 9:00 the next day.
                    if (startTime.millis >= newDate.millis) {
                        newDate = newDate.plusDays(1)
                    }
                    setStartTimeCache(newDate.millis.toString())
                    return
                }
            }
            setStartTimeCache(startTime.millis.toString())
        }
    }

    // 支持快捷筛选
    private fun refreshQuickFilters() {
        this.quickFilters2?.let {
            val list = arrayListOf<QuickFilterInfo>()
            for (item in it) {
                // Filter groups with null items are skipped. A null filter list leaves its view
                // list unchanged.
                val filterItems = item.items ?: continue
                for (filter in filterItems) {
                    list.add(QuickFilterInfo().apply {
                        this.setType(item.type)
                        this.setName(filter.name)
                        this.setValue(filter.value)
                        this.setCode(filter.code)
                    })
                }
            }
            getMainView().showQuickFilterList(list)
        }
        // quickFilters2 fills the main filter list and quickFilters fills the "more" list.
        this.quickFilters?.let {
            val list = arrayListOf<QuickFilterInfo>()
            for (item in it) {
                val filterItems = item.items ?: continue
                for (filter in filterItems) {
                    list.add(QuickFilterInfo().apply {
                        this.setType(item.type)
                        this.setName(filter.name)
                        this.setValue(filter.value)
                        this.setCode(filter.code)
                    })
                }
            }
            getMainView().showMoreQuickFilterList(list)
        }
    }

    // 刷新地址列表
    private fun refreshDiscoverList() {
        if (discoverInCity != null) {
            // A total of zero shows the empty state and returns before the list is built or the
            // start address is saved.
            if (discoverInCity?.total == 0) {
                getMainView().emptyState()
                return
            }
            val list = arrayListOf<HitchDriverMainAddress>()
            // The first two entries are always "all" and hot passengers, followed by one entry per
            // nearby area, which is checked when its adName matches the start address.
            list.add(HitchDriverMainAddress().apply {
                this.setAddress(getString(R.string.hitch_all))
                this.setOrderNum(discoverInCity?.total ?: 0)
                this.setChecked(address == getStartAddress()?.address)
            })
            firstCount = discoverInCity?.total ?: 0
            list.add(HitchDriverMainAddress().apply {
                this.setAddress(getString(R.string.hitch_discover_hot_passengers))
                this.setOrderNum(discoverInCity?.hotPassengers?.total ?: 0)
                this.setChecked(address == getStartAddress()?.address)
            })
            val nearbyPassengers = discoverInCity?.nearbyPassengers
            if (nearbyPassengers != null) {
                for (item in nearbyPassengers) {
                    list.add(HitchDriverMainAddress().apply {
                        this.setAddress(item.adName)
                        this.setOrderNum(item.total)
                        this.setAdCode(item.adCode)
                        this.setChecked(item.adName == getStartAddress()?.address)
                    })
                }
            }
            getMainView().showDiscoverAddressList(list)
            // The current start address is saved again after every list refresh that is not empty.
            getStartAddress()?.apply { saveLastSelectedAddress(this) }
        } else {
            mainView.emptyState()
        }
    }
}
