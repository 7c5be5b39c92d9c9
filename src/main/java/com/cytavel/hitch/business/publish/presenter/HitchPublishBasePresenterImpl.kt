/*
 * Runs the shared logic of a ride-publishing screen: it holds the chosen start and end addresses,
 * departure time, passenger count and entry source, and pushes each change to the view. Launch
 * extras are read by setIntent, and the start point may then be filled by reverse geocoding the
 * current location. Picking an address goes out to the search screen and comes back through
 * onActivityResult under request code 100. Picking a time opens a driver or a passenger dialog,
 * and the dialog's callback writes the time fields. Each address or time change re-runs checkLimit
 * and checkInCity, which work out whether the route can be published and whether it stays in one
 * city.
 */
package com.cytavel.hitch.business.publish.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.api.HitchShowLableRequest
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.classifyRegeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehicle.ext.getString

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Base presenter that driver and passenger publish screens extend; calculateStartEndTime and
 * getOrderTrusteeshipGrey are empty hooks for subclasses. The constructor casts baseView to
 * ErrorMessageView for the superclass, so a view that does not implement that interface throws
 * ClassCastException at construction.
 */
open class HitchPublishBasePresenterImpl(context: Context, baseView: HitchPublishBasePresenter.View) :
    AbstractMustLoginPresenter(
        context,
        baseView as ErrorMessageView
    ), HitchPublishBasePresenter {

    /**
     * 顺路行程路由信息
     */
    protected var hitchRoute: HitchRoute? = null

    /**
     * Set from intent extras, the search result, reverse geocoding or hitchRoute; checkLimit and
     * checkInCity read it, and chooseOrderTime refuses to open a dialog while it is null.
     */
    internal var startAddress: HitchRouteAddress? = null
    internal var endAddress: HitchRouteAddress? = null

    /**
     * Departure time in FORMAT_ORDER_TIME form; it is sent in click tracking and handed to the
     * driver dialog when a journey is being modified.
     */
    internal var planStartTime = ""
    protected var planStartDate: Date? = null

    internal var orderId = ""
    /**
     * Entry source code; it picks the time formatter, the UBT labels and whether route times are
     * applied. It falls back to PUBLISH_SOURCE_DIRECT when the launch intent lacks it.
     */
    var pubSoure = PUBLISH_SOURCE_DIRECT
    var platformType = ""

    /**
     * Only a route can set this; checkLimit keeps publishing disabled while it is zero.
     */
    var peopleCount = 0

    /**
     * Mirrors the last result of checkLimit.
     */
    protected var isCheckLimitEnable = false
    /**
     * Overwritten by the flag each time dialog callback reports.
     */
    protected var isFirstTime = true

    internal var isInCity = false

    var isRecreateOrder = false

    /**
     * Last picked time label; it is passed back into both dialogs so they can preselect it, and
     * cleared when the in-city state flips.
     */
    private var lastTimeStamp: String? = null

    /**
     * Time-window mode from the passenger dialog; it is passed to the next dialog and picks the
     * label format in its callback.
     */
    protected var passengerStartTimeStatus = 0

    /**
     * Picked or launched departure time as a Joda DateTime, set wherever planStartTime is set from
     * a date.
     */
    protected var driverStartTime: DateTime? = null

    /**
     * False until checkInCity first runs; that first call only records the baseline and does not
     * count as a change.
     */
    private var isFirstSetCityStatus = false

    private var isLastCityInCity = false

    /**
     * Set once the start and end move between same-city and cross-city after the baseline was
     * recorded; it is never reset here.
     */
    var hasChangeInCity = false

    var baseView: HitchPublishBasePresenter.View = baseView

    var modifyDriverOrderGuid = ""

    var isFromDriverMainTopSearchView = false

    /**
     * Builds the search_source tracking pair: "0" when the screen was opened from the driver main
     * top search view, otherwise "1".
     */
    fun isFromDriverMainTopSearchView(): Pair<String, String> =
        "search_source" to (if (isFromDriverMainTopSearchView) "0" else "1")

    /**
     * Tracking pair is_alter is "1" only while pubSoure is MATCH_DRIVER_MODIFY_JOURNEY.
     */
    val modifyOrderUbtParams: Pair<String, String>
        get() = "is_alter" to (if (pubSoure == MATCH_DRIVER_MODIFY_JOURNEY) "1" else "0")

    val ubtSource: String
        get() {
            // Maps pubSoure to the tracking source; any platformType handled below takes
            // precedence over this result.
            var source = when (pubSoure) {
                "1" -> ""
                "2" -> ""
                "3" -> ""
                "4" -> ""
                "10" -> ""
                "11" -> ""
                "14" -> ""
                "15" -> ""
                "16" -> ""
                "17" -> ""
                "21" -> ""
                "22" -> ""
                "23" -> ""
                "207" -> ""
                else -> ""
            }
            // 平台类型存在时覆盖来源
            if (platformType.isNotEmpty()) {
                // Only platform types "2" and "3" replace the source (with "12" and "13"); other
                // non-empty types keep the pubSoure mapping.
                source = when (platformType) {
                    "2" -> "12"
                    "3" -> "13"
                    else -> source
                }
            }
            return source
        }

    /**
     * Receives the search screen's result. Both address pickers share one request code, so the
     * searchType extra decides which end is updated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == KEY_REQUEST_CODE_FOR_ADDRESS) {
            data?.let {
                // Handed to SearchAddressManager before anything else, so it sees the Intent even
                // when the address payload turns out to be missing.
                SearchAddressManager.attachSelectedAddress(it)
                // A missing or null address payload returns from the whole method, so clearAddress
                // below is skipped as well.
                val info =
                    it.getSerializableExtra("key.select.address.data") as SearchHisInfo? ?: return
                val type = it.getIntExtra("searchType", -1)
                if (type == SearchType.START.type) {
                    // Copies the picked place into a route address; longitude goes before
                    // latitude, as the constructor expects.
                    val addressInfo = HitchRouteAddress(
                        info.lng.toString(),
                        info.lat.toString(),
                        info.address,
                        info.name,
                        info.cityCode,
                        info.cityName,
                        info.adCode,
                        info.poiId
                    )
                    startAddress = addressInfo
                    baseView.showStartAddress(addressInfo)
                    // Re-validates publishing and the in-city state because the start changed; the
                    // same happens for the end below.
                    checkLimit()
                    checkInCity()
                    getOrderTrusteeshipGrey()
                } else if (type == SearchType.END.type) {
                    val addressInfo = HitchRouteAddress(
                        info.lng.toString(),
                        info.lat.toString(),
                        info.address,
                        info.name,
                        info.cityCode,
                        info.cityName,
                        info.adCode,
                        info.poiId
                    )
                    endAddress = addressInfo
                    baseView.showEndAddress(addressInfo)
                    checkLimit()
                    checkInCity()
                    baseView.clearAddress()
                }
            }
            // A cancelled search returns no Intent; the view is still told to clear its address
            // state.
            if (data == null) {
                baseView.clearAddress()
            }

        }
    }

    /**
     * Runs only when no start address was supplied; it reverse geocodes the last known location
     * within a 200 radius, and does nothing when no location is cached.
     */
    override fun autoStartAddress() {
        if (startAddress == null) {
            coroutine.launch {
                // 获取当前定位成功
                LocationManager.getInstance().latLng?.let {
                    HitchLbsManager.getReGeoCodeResult(
                        context,
                        it.latitude,
                        it.longitude,
                        200f,
                        "HitchPublishBasePresenterImpl"
                    ).refresh(it.latitude, it.longitude)
                }
            }
        }
    }

    /**
     * Turns a reverse geocode result into the start address; an error code of 0 means success, and
     * any other code is only reported to tracking.
     */
    private fun HLReGeoCodeResult.refresh(latitude: Double, longitude: Double) {
        val isSuccess = errorInfo?.errorCode == 0

        if (isSuccess) {
            val address = reGeoAddress
            if (address != null) {
                // Short name comes from the first POI when one exists, else from the formatted
                // address; for example, with no POIs both short and long names hold the formatted
                // address.
                var addrName: String? = null
                address.pois.firstOrNull()?.let {
                    addrName = it.name
                }
                if (addrName == null) {
                    addrName = address.formatAddress
                }
                val poi = address.pois.firstOrNull()
                val shortAddress = addrName
                val longAddress = address.formatAddress
                val cityCode = address.cityCode
                val cityName = address.cityName
                val adCode = address.adCode
                // Empty POI id when the geocoder returned no POI.
                val poiId = poi?.poiID ?: ""
                val addrInfo = HitchRouteAddress().apply {
                    this.shortAddress = shortAddress
                    this.longAddress = longAddress
                    lat = latitude.toString()
                    lon = longitude.toString()
                    this.cityCode = cityCode
                    this.cityName = cityName
                    this.adCode = adCode
                    this.poiId = poiId
                    addrType = classifyRegeoAddress(address, false)
                }
                // Stored without showStartAddress; checkInCity below passes it to the view through
                // showRouteAddresses.
                startAddress = addrInfo
                checkInCity()
                getOrderTrusteeshipGrey()
            }
        } else {
            // 数据上报，帮忙check日志，高德逆地址解析失败
            HitchUbt.trackClick(
                HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR,
                "errorCode" to errorInfo?.errorCode.toString()
            )
        }
    }

    /**
     * Loads launch state from the Intent and shows it; a HitchRoute in the extras overrides the
     * separate start and end addresses.
     */
    override fun setIntent(intent: Intent?) {
        intent?.let {
            hitchRoute = it.getParcelableExtra(KEY_HITCH_ROUTE)
            startAddress = it.getParcelableExtra(KEY_START_ADDRESS)
            endAddress = it.getParcelableExtra(KEY_END_ADDRESS)
            // Missing string extras become empty strings so later isNotEmpty checks and
            // comparisons never meet null.
            orderId = it.getStringExtra(KEY_ORDER_ID) ?: ""
            pubSoure = it.getStringExtra(KEY_PUB_SOURCE) ?: PUBLISH_SOURCE_DIRECT
            platformType = it.getStringExtra(KEY_PLATFORM_SOURCE) ?: ""
            isRecreateOrder = it.getBooleanExtra(KEY_IS_RECREATE_ORDER, false)
            modifyDriverOrderGuid = it.getString(KEY_MODIFY_DRIVER_ORDER_GUID, "")
            isFromDriverMainTopSearchView = it.getBooleanExtra(KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW, false)

            val timeStamp = it.getStringExtra(KEY_START_TIME_STAMP)
            // A bare start timestamp is used only without a route, because the route carries its
            // own time below.
            if (hitchRoute == null && timeStamp != null) {
                handleStartTime(timeStamp)
            }
        }

        startAddress?.let {
            baseView.showStartAddress(it)
        }
        endAddress?.let {
            baseView.showEndAddress(it)
        }
        // For a taxi-flow source, the route's addresses and count are still applied but its time
        // is ignored.
        hitchRoute?.also { route ->
            if (pubSoure != PUBLISH_PASSENGER_SOURCE_TAXI_FLOW) {
                // Prefers the epoch-millisecond startTimeStamp; when it is absent or not a number,
                // the clock-time startTime string is used instead.
                route.startTimeStamp?.toLongOrNull()?.also {
                    val date = DateTime(it)
                    driverStartTime = date
                    planStartTime = date.toString(FORMAT_ORDER_TIME)
                    val prettyTime = if (pubSoure == MATCH_DRIVER_MODIFY_JOURNEY) {
                        formatDayTime(date)
                    } else {
                        formatPrettyTime(date)
                    }
                    baseView.showWeekTimeDialog(null, prettyTime)
                } ?: run {
                    if (!TextUtils.isEmpty(route.startTime)) {
                        // Parses startTime as a time of day on today's date, moved to tomorrow if
                        // already past; e.g. "08:30" read at 10:00 becomes tomorrow 08:30.
                        val startTime = formatStartTime(route.startTime)
                        val prettyTime = formatPrettyTime(startTime)
                        planStartTime = startTime.toString(FORMAT_ORDER_TIME)
                        baseView.showWeekTimeDialog(null, prettyTime)
                    }
                }
            }

            // Replaces any addresses read from separate extras, and shows them again.
            startAddress = route.startAddress
            endAddress = route.endAddress

            baseView.showStartAddress(route.startAddress)
            baseView.showEndAddress(route.endAddress)
            peopleCount = route.passengerCount
            // The count label is shown only for a positive count, as the count followed by the
            // hitch_people string.
            if (peopleCount > 0) {
                baseView.showAddressText(
                    "${peopleCount}${getString(R.string.hitch_people)}"
                )
            }

            baseView.showRoute(route)
        }
    }

    /**
     * Same timestamp handling as the route branch: sets driverStartTime and planStartTime, then
     * shows the label. A null or non-numeric value changes nothing.
     */
    private fun handleStartTime(startTimeStamp: String?) {
        startTimeStamp?.toLongOrNull()?.also { timeStamp ->
            val date = DateTime(timeStamp)
            driverStartTime = date
            planStartTime = date.toString(FORMAT_ORDER_TIME)
            val prettyTime = if (pubSoure == MATCH_DRIVER_MODIFY_JOURNEY) {
                formatDayTime(date)
            } else {
                formatPrettyTime(date)
            }
            baseView.showWeekTimeDialog(null, prettyTime)
        }
    }

    /**
     * Chooses a pattern by comparing only the day of month with today and with tomorrow.
     */
    private fun formatPrettyTime(date: DateTime): String {
        return when {
            date.dayOfMonth() == DateTime().dayOfMonth() -> {
                date.toString("")
            }
            date.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                date.toString("")
            }
            else -> date.toString("")
        }
    }

    /**
     * Same today and tomorrow branching as formatPrettyTime; used for journey modification and the
     * passenger window labels.
     */
    private fun formatDayTime(date: DateTime): String {
        return when {
            date.dayOfMonth() == DateTime().dayOfMonth() -> {
                date.toString("")
            }
            date.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                date.toString("")
            }
            else -> date.toString("")
        }
    }

    /**
     * Gives a date prefix only for days other than today and tomorrow; the passenger exact-time
     * label puts the hour and minute after it.
     */
    private fun formatDateTime(date: DateTime): String {
        return when {
            date.dayOfMonth() == DateTime().dayOfMonth() -> {
                ""
            }
            date.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                ""
            }
            else -> date.toString("")
        }
    }

    /**
     * Fetches the common-address tags for the current pair; it does nothing unless logged in, and
     * always sends both addresses even if either is null.
     */
    override fun getCommonAddrState(role: Int) {
        if (!isLogin()) {
            return
        }
        val request = HitchShowLableRequest().apply {
            this.startAddress = HitchRouteAddr.fromRouteAddress(this@HitchPublishBasePresenterImpl.startAddress)
            this.endAddress = HitchRouteAddr.fromRouteAddress(this@HitchPublishBasePresenterImpl.endAddress)
            roleType = role
        }
        coroutine.launch {
            val response = HitchCommonRepo.getHitchShowLable(request)
            if (response.isSuccess) {
                response.data?.let {
                    // Common addresses count as present only when the result code is 0 and the
                    // screen is not modifying a driver journey.
                    val existsCommonAddress =
                        if (it.result == 0 && (pubSoure != MATCH_DRIVER_MODIFY_JOURNEY)) true else false
                    val tagList = it.tagList
                    baseView.showCommonAddresses(existsCommonAddress, tagList)
                    mobPageUbt(role, existsCommonAddress)
                }
            } else {
                // A failed request still records the page view.
                mobPageUbt(role, false)
            }
        }
    }

    /**
     * Records the driver create-journey page view for every role except 1; hasComonRoute does not
     * affect what is sent.
     */
    internal fun mobPageUbt(role: Int, hasComonRoute: Boolean) {
        if (role != 1) {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIVER_CREATE_JOURNEY,
                modifyOrderUbtParams,
                isFromDriverMainTopSearchView(),
                "source" to ubtSource
            )
        }
    }

    override fun loadData() {
    }

    /**
     * Opens the address search for the start point with the current start as history; the pick
     * comes back through onActivityResult.
     */
    override fun chooseStartAddress(role: Int) {
        coroutine.launch {
            val startHisInfo = startAddress?.let { SearchAddressManager.toSearchHisInfo(it) }
            SearchAddressManager.startSearchActivity(
                context as Activity,
                SearchType.START.type,
                baseView.getStartCity(),
                KEY_REQUEST_CODE_FOR_ADDRESS,
                false,
                role,
                2,
                3,
                startHisInfo
            )
        }
    }

    /**
     * Mirror of chooseStartAddress for the end point, using the end city.
     */
    override fun chooseEndAddress(role: Int) {
        val endHisInfo = endAddress?.let { SearchAddressManager.toSearchHisInfo(it) }
        coroutine.launch {
            SearchAddressManager.startSearchActivity(
                context as Activity,
                SearchType.END.type,
                baseView.getEndCity(),
                KEY_REQUEST_CODE_FOR_ADDRESS,
                false,
                role,
                2,
                3,
                endHisInfo
            )
        }
    }

    /**
     * Opens the time picker. Role 2 is also tracked and gets the driver dialog; any other role
     * gets the week dialog, with role 1 flagged as passenger.
     */
    override fun chooseOrderTime(role: Int) {
        if (role == 2) {
            HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_START_TIME)
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_DEPARTURE_TIME,
                "source" to ubtSource,
                "plan_start_time" to planStartTime,
                "driver_journey_guid" to modifyDriverOrderGuid,
                modifyOrderUbtParams
            )
        }
        // Both addresses are required before picking a time; otherwise only a short toast is
        // shown.
        if (startAddress != null && endAddress != null) {
            if (role == 2) {
                val dialog = HitchDriverPublishDateTimeDialog.newInstance().apply {
                    isInCity(isInCity)
                    // Passes the previous label so the dialog can preselect it; it is null after
                    // an in-city change.
                    lastDateStr = lastTimeStamp
                    if (pubSoure == MATCH_DRIVER_MODIFY_JOURNEY) {
                        lastModifyOrderDate = planStartTime
                    }
                    setModifyDriverJourneyGuid(modifyDriverOrderGuid)
                    // Turns off the driver-journey conflict check whenever an order id is present.
                    disableCheckConflictDriverJourney(orderId.isNotEmpty())
                    // Hour labels of exactly two characters get a leading zero, then the hitch_dot
                    // and hitch_min strings are removed to form "week HH:mm". The picked date
                    // becomes planStartDate, driverStartTime and planStartTime, and the subclass
                    // hook runs before planStartTime is rewritten.
                    callback = { week, hour, min, date, isFirstTime ->
                        val hourTxt = if (hour.length == 2) {
                            "0$hour"
                        } else {
                            hour
                        }.replace(this@HitchPublishBasePresenterImpl.getString(R.string.hitch_dot), "")
                        val minTxt = min.replace(this@HitchPublishBasePresenterImpl.getString(R.string.hitch_min), "")
                        val text = "$week $hourTxt:$minTxt"
                        lastTimeStamp = text
                        planStartDate = date
                        driverStartTime = DateTime(date.time)
                        calculateStartEndTime()
                        planStartTime = formatSimpleTime(date)
                        baseView.showWeekTimeDialog(null, text)
                        checkLimit()
                        this@HitchPublishBasePresenterImpl.isFirstTime = isFirstTime
                    }
                }
                (context as? AppCompatActivity)?.supportFragmentManager?.let {
                    // The driver dialog is shown only when the context is an AppCompatActivity;
                    // otherwise the pick is silently skipped.
                    dialog.show(it)
                }
            } else {
                // The passenger or other-role dialog opens in the last time-window mode.
                val dialog = HitchWeekTimeDialog.newInstance(passengerStartTimeStatus).apply {
                    isInCity(isInCity)
                    isPassenger(role == 1)
                    setLastDateStr(lastTimeStamp)
                    callback = { week, hour, min, date, startTimeStatus, selectedIndex, isFirstTime ->
                        val hourTxt = if (hour.length == 2) {
                            "0$hour"
                        } else {
                            hour
                        }.replace(this@HitchPublishBasePresenterImpl.getString(R.string.hitch_dot), "")
                        val minTxt = min.replace(this@HitchPublishBasePresenterImpl.getString(R.string.hitch_min), "")
                        val text = "$week $hourTxt:$minTxt"
                        lastTimeStamp = text
                        passengerStartTimeStatus = startTimeStatus
                        planStartDate = date
                        driverStartTime = DateTime(date.time)
                        calculateStartEndTime()
                        planStartTime = formatSimpleTime(date)
                        if (role == 1) {
                            // Passenger labels depend on the window mode: 3 shows a range
                            // 1,800,000 ms (30 minutes) either side of the pick, 2 shows 900,000
                            // ms (15 minutes) either side, 1 shows the exact time after a date
                            // prefix, and any other mode shows the plain label.
                            var value: String
                            when (passengerStartTimeStatus) {
                                3 -> {
                                    val startTime = formatDayTime(DateTime(date).minus(1800000))
                                    val endTime =
                                        "${startTime}~${HitchDateUtils.formatHourMinute(DateTime(date).plus(1800000).millis.toString())}"
                                    baseView.showWeekTimeDialog(this, endTime)
                                }
                                2 -> {
                                    val startTime = formatDayTime(DateTime(date).minus(900000))
                                    val endTime =
                                        "${startTime}~${HitchDateUtils.formatHourMinute(DateTime(date).plus(900000).millis.toString())}"
                                    baseView.showWeekTimeDialog(this, endTime)
                                }
                                1 -> {
                                    value =
                                        "${
                                            formatDateTime(DateTime(date))
                                        }${hourTxt}:$minTxt" + ""
                                    baseView.showWeekTimeDialog(this, value)
                                }
                                else -> {
                                    baseView.showWeekTimeDialog(this, text)
                                }
                            }
                            // After a passenger pick, the view resets its state.
                            baseView.resetState()
                        } else {
                            baseView.showWeekTimeDialog(this, text)
                        }
                        checkLimit()
                        this@HitchPublishBasePresenterImpl.isFirstTime = isFirstTime
                    }
                }
                // Casts the context directly, so a context that is not an AppCompatActivity throws
                // here.
                dialog.show((context as AppCompatActivity).supportFragmentManager)
            }
        } else {
            val toast = Toast.makeText(context, R.string.hitch_publish_addr_empty, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds; any other type
     * throws IllegalArgumentException.
     */
    protected fun formatSimpleTime(date: Any): String =
        SimpleDateFormat(FORMAT_ORDER_TIME, Locale.CHINA).format(date)

    /**
     * A null time means now; otherwise the next occurrence of that HH:mm, today or tomorrow. A
     * string that does not match HH:mm makes DateTime.parse throw.
     */
    private fun formatStartTime(startTime: String?): DateTime {
        val dateTime = DateTime()
        var date: DateTime
        if (startTime == null) {
            date = DateTime.now()
        } else {
            date = DateTime.parse(
                dateTime.toString("yyyy-MM-dd") + " " + startTime,
                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
            )

            if (date.isBeforeNow) {
                date = date.plusDays(1)
            }
        }
        return date
    }

    override fun getOrderTrusteeshipGrey(init: Boolean) {
    }

    /**
     * Same city means equal city codes; while either address is missing it counts as in city.
     */
    override fun checkInCity() {
        var isInCity = true
        startAddress?.let { start ->
            endAddress?.let { end ->
                isInCity = start.cityCode == end.cityCode
            }
        }

        this.isInCity = isInCity

        //记录首次打开页面的城市状态，并监听判断城市状态变更情况，刷新页面
        if (!isFirstSetCityStatus) {
            isFirstSetCityStatus = true
            isLastCityInCity = isInCity
        } else {
            if (isInCity != isLastCityInCity) {
                baseView.refreshPage()
                lastTimeStamp = null
                hasChangeInCity = true
            }
            isLastCityInCity = this.isInCity
        }
        // Runs on every call, the first call included, so the view always gets the current pair.
        baseView.showRouteAddresses(isInCity, startAddress, endAddress)
    }

    /**
     * Publishing is allowed only with both addresses, a non-empty city name from the view and at
     * least one person.
     */
    override fun checkLimit() {
        val valid = startAddress != null && endAddress != null && baseView.getCityName().isNotEmpty() && peopleCount > 0
        isCheckLimitEnable = valid
        baseView.setAutoStartEnabled(valid)
    }

    /**
     * Hook called from both dialog callbacks after driverStartTime is updated and before
     * planStartTime is rewritten.
     */
    open fun calculateStartEndTime() {

    }

    companion object {
        /**
         * Modify-journey source; it picks formatDayTime, marks is_alter and hides common
         * addresses.
         */
        const val MATCH_DRIVER_MODIFY_JOURNEY = "24"

        const val KEY_PLATFORM_SOURCE = "key_platform_source"
        const val KEY_PUB_SOURCE = "key_pub_source"
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val KEY_START_ADDRESS = "key_start_address"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_ORDER_ID = "key_order_id"
        const val KEY_DRIVER_GUID = "key_driver_guid"
        const val KEY_DRIVER_TYPE = "key_driver_type"
        const val KEY_START_TIME_STAMP = "key_start_time_stamp"

        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val KEY_MODIFY_DRIVER_ORDER_GUID = "key_modify_driver_order_guid"

        const val KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW = "KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW"

        /**
         * Platform source values; ubtSource maps them like the other pubSoure values.
         */
        const val PLATFORM_EMPTY_PUBLISH_DRIVER_SOURCE_NEARBY = "21" // 周边顺路
        const val PLATFORM_EMPTY_PUBLISH_DRIVER_SOURCE_CROSS_CITY = "22" // 长途跨城
        const val PLATFORM_EMPTY_PUBLISH_DRIVER_SOURCE = "23"

        //司机端发单特殊进入页面的来源
        const val PUBLISH_DRIVER_MODE_HOME = "11"
        const val PUBLISH_DRIVER_HITCH_PUBLISH = "16"
        const val PUBLISH_DRIVER_PLATFORM_PUBLISH = "15"
        const val PUBLISH_DRIVER_PUSH_PUBLISH = "207"
        const val PUBLISH_DRIVER_HITCH_LIST_PUBLISH = "17"
        const val PUBLISH_DRIVER_PLATFORM_LIST_PUBLISH = "14"

        //乘客端发单来源
        const val PUBLISH_SOURCE_DIRECT = "1"
        const val PUBLISH_SOURCE_REPUBLISH = "2"
        const val PUBLISH_PASSENGER_SOURCE_COMMON_ADDRESS = "3"
        const val PUBLISH_PASSENGER_SOURCE_LINK = "4"

        const val PUBLISH_PASSENGER_SOURCE_TAXI_FLOW = "5"

        const val PUBLISH_PASSENGER_SOURCE_NEARBY_DRIVER = "6"
        const val PUBLISH_PASSENGER_SOURCE_RECOMMEND = "7"

        //司机端发单
        const val PUBLISH_DRIVER_SOURCE_NEARBY = "3"
        const val PUBLISH_DRIVER_SOURCE_CROSS_CITY = "4"

        const val PUBLISH_SOURCE_HOME = "10"

        private const val HAS_COMMOM_RT = "1"
        /**
         * Pattern for planStartTime, e.g. 2 hours 5 minutes after midnight on the first day of a
         * month is written as yyyy-MM-01 02:05.
         */
        const val FORMAT_ORDER_TIME = "yyyy-MM-dd HH:mm"

        /**
         * One request code serves both address pickers; onActivityResult tells them apart through
         * the searchType extra.
         */
        const val KEY_REQUEST_CODE_FOR_ADDRESS = 100
    }
}
