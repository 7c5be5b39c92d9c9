package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class HitchDriverSuccessPresenterImplV1(
    context: Context,
    view: HitchDriverSuccessPresenterNew.View,
    val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM
) : HitchBaseMapPresenterImpl(context, view), HitchDriverSuccessPresenterNew {

    companion object {
        const val DEFAULT_MODE = 0
    }

    val view3 = view

    private var lastStatusCode: Int? = null

    private var filters: ArrayList<Filters>? = null

    private var historyKeywords: ArrayList<String>? = null

    private var startAddress2: HitchRouteAddress? = null

    private var endAddress2: HitchRouteAddress? = null

    //跨城数据
    private var acrossCityDiscover: DriverDiscoverAcrossCity? = null

    private var allCityTotal = 0

    private var quickFilters2: List<QuickFilters>? = null

    private var canLoadFourthPage = false

    private var cityCode2: String? = null

    private var loadJob: Job? = null

    private var pendingCheck: Deferred<Boolean?>? = null

    private var count = 0

    private var destinyInput: String? = null

    private var canLoadSecondPage: Boolean = false

    private var canShowTip = false

    private var departureTimeModify: String? = null

    private fun showCityFilterList() {
        // A null discover result and a zero total both end in view3.a(). Only the zero-total path
        // also logs the exposure event.
        if (acrossCityDiscover == null) {
            view3.a()
            return
        }
        acrossCityDiscover?.run {
            if (total == 0) {
                view3.a()
                HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
            } else {
                if (isAcrossCityGray()) {
                    val allEntityList = arrayListOf<HitchCityEntity>()
                    val quickAddressList = arrayListOf<HitchDriverMainAddress>()
                    val quickLetterList = arrayListOf<String>()
                    // The recommended group and its "荐" letter are added only when recommendCity
                    // is non-null. The "全" entry is always added after it.
                    recommendCity?.apply {
                        forEach {
                            HitchDriverMainAddress().apply {
                                address = it.cityName
                                orderNum = it.total
                                cityCode = it.cityCode
                                // Selection is matched by display name against the end address,
                                // not by city code.
                                checked = address == getEndAddress()?.address
                                recommendType = it.type
                                quickAddressList.add(this)
                            }
                        }
                        quickLetterList.add("荐")
                        allEntityList.add(
                            HitchCityEntity(
                                1, quickAddressList, letter = "荐"
                            )
                        )
                    }
                    quickLetterList.add("全")
                    HitchDriverMainAddress().apply {
                        address = context.getString(R.string.hitch_order_filter_all_city_title)
                        orderNum = total
                        checked = address == getEndAddress()?.address
                        allEntityList.add(
                            HitchCityEntity(
                                2, address = this, letter = "全"
                            )
                        )
                    }
                    citywidePassengers?.apply {
                        // The list is sorted in place before the loop, so index letters are added
                        // in the sorted order. Each letter is added only the first time it
                        // appears.
                        sort()
                        forEach {
                            // index letter: first letter of the city spelling
                            val firstLetter = it.citySpell.run {
                                // An empty spelling gives an empty letter. That city still gets an
                                // entry but adds no index letter.
                                if (isNotEmpty()) substring(0, 1).toUpperCase() else ""
                            }
                            if (firstLetter.isNotEmpty() && !quickLetterList.contains(firstLetter)) {
                                quickLetterList.add(firstLetter)
                            }
                            HitchDriverMainAddress().apply {
                                address = it.cityName
                                orderNum = it.total
                                cityCode = it.cityCode
                                checked = address == getEndAddress()?.address
                                allEntityList.add(
                                    HitchCityEntity(
                                        3,
                                        address = this,
                                        letter = firstLetter
                                    )
                                )
                            }
                        }
                    }
                    view3.a(allEntityList, quickLetterList)
                } else {
                    val addressList = arrayListOf<HitchDriverMainAddress>()
                    HitchDriverMainAddress().apply {
                        address = getString(R.string.hitch_all)
                        orderNum = total
                        checked = address == getEndAddress()?.address
                        addressList.add(this)
                    }
                    // allCityTotal is updated only on this non-gray path.
                    allCityTotal = total
                    citywidePassengers?.forEach {
                        HitchDriverMainAddress().apply {
                            address = it.cityName
                            orderNum = it.total
                            cityCode = it.cityCode
                            checked = address == getEndAddress()?.address
                            addressList.add(this)
                        }
                    }
                    view3.c(addressList)
                }
            }
        }
    }

    private fun showCityAreaList() {
        acrossCityDiscover?.citywidePassengers?.forEach {
            // Only the first city whose name equals the end address is shown, and then the method
            // returns. If none matches, or the data is null, it falls through to view3.a().
            if (getEndAddress()?.address == it.cityName) {
                val allCityList = arrayListOf<HitchDriverMainAddress>()
                HitchDriverMainAddress().apply {
                    address = context.getString(R.string.hitch_all)
                    orderNum = it.total
                    adCode = ""
                    cityCode = it.cityCode
                    // The "all" entry is checked only when the first history keyword equals its
                    // adCode. Null or empty keywords leave it unchecked.
                    checked = getHistoryKeywords()?.let { keywords ->
                        if (keywords.size > 0) adCode == keywords[0] else false
                    } ?: false
                    allCityList.add(this)
                }
                it.itemList?.forEach { item ->
                    HitchDriverMainAddress().apply {
                        address = item.adName
                        orderNum = item.count
                        adCode = item.adCode
                        cityCode = it.cityCode
                        // A district is checked if its adCode appears anywhere in the history
                        // keywords.
                        checked = getHistoryKeywords()?.contains(item.adCode) ?: false
                        allCityList.add(this)
                    }
                }
                view3.e(allCityList)
                return
            }
        }
        view3.a()
    }

    private fun openFailReasonPage() {
        openH5WithParams(
            "aggregate-page/fail-reason", listOf(
                "cityCode" to (LocationManager.getInstance().cityCode4 ?: ""),
                "cityName" to (LocationManager.getInstance().city ?: ""),
                "bizScene" to "201",//业务场景
                "applyMethod" to "10",
                "noIntroduce" to "1"
            )
        )
    }

    // "1": a route city equals the end city, "2": a route city differs from it, "3": no route cities
    private fun getRouteTypeCodes(): String {
        // Without an end address the result is "3". Otherwise the codes are joined with spaces.
        // With route cities [A, B] and end city A the result is "1 2"; if all match it is "1"; if
        // none match it is "2".
        return endAddress2?.run {
            val routeTypes = arrayListOf<String>()
            // A null or empty route list counts as having no route cities and adds "3".
            getRouteAddrs()?.takeIf { it.isNotEmpty() }?.run {
                val cityCodes = map { it.cityCode }
                cityCodes.filter { it == cityCode }.run {
                    if (isNotEmpty()) {
                        routeTypes.add("1")
                    }
                    // Fewer matches than route cities means at least one route city differs from
                    // the end city.
                    if (size < cityCodes.size) {
                        routeTypes.add("2")
                    }
                }
            } ?: routeTypes.add("3")
            return@run routeTypes.joinToString(" ")
        } ?: "3"
    }

    private fun showAcrossCityList(data: DriverDiscoverAcrossCity?) {
        // Null data and a zero total take different view calls: a(false) and c(false).
        if (data != null) {
            if (data.total == 0) {
                view3.c(false)
            } else {
                val cityList = arrayListOf<HitchDriverMainAddress>()
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_all)
                    orderNum = data.total
                    cityList.add(this)
                }
                // A list of 17 or fewer entries is used whole. At 18 or more it is cut to the
                // first 16.
                data.citywidePassengers?.run {
                    (if (this.size > 17) subList(0, 16) else this)
                }?.forEach {
                    HitchDriverMainAddress().apply {
                        address = it.cityName
                        orderNum = it.total
                        cityCode = it.cityCode
                        cityList.add(this)
                    }
                }
                view3.g(cityList)
            }
        } else {
            view3.a(false)
        }
    }

    private fun showInCityList(data: DriverDiscoverInCity?) {
        if (data == null) {
            view3.a(false)
        } else {
            if (data.total == 0) {
                view3.c(false)
            } else {
                val inCityList = arrayListOf<HitchDriverMainAddress>()
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_all)
                    orderNum = data.total
                    inCityList.add(this)
                }
                // Same cut as the cross-city list: up to 17 entries pass whole, and 18 or more
                // become the first 16.
                data.hotPassengers?.itemList?.run {
                    (if (this.size > 17) subList(0, 16) else this)
                }?.forEach {
                    HitchDriverMainAddress().apply {
                        address = it.poiName
                        orderNum = it.count
                        adCode = it.adCode
                        adName = it.adName
                        inCityList.add(this)
                    }
                }
                view3.g(inCityList)
            }
        }
    }
}
