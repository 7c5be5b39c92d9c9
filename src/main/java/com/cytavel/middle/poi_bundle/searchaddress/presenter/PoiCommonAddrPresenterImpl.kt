/*
 * Loads the saved home, company and favourite addresses through PoiAddressManager and turns the
 * response into one sorted display list, adding placeholders for anything missing, then pushes it
 * to the view. loadData should run before onNext, because it stores the sceneType that the
 * favourites page receives and that later reloads reuse. Tapping home or company opens an address
 * search whose change listener calls loadData again, so the list refreshes after an edit. release
 * destroys the coroutine scope that every load runs in.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.middle.poi_bundle.bizsupport.DefaultPoiChangerListener
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PoiCommonAddrPresenterImpl(
    val context: Context?,
    val view: PoiCommonAddrPresenter.View
): PoiCommonAddrPresenter {

    /**
     * Created on first use and destroyed by release.
     */
    private val coroutine by lazy { CoroutineSupport(null) }

    private var loadJob: Job? = null

    private var sceneType: Int = 0

    override fun release() {
        coroutine.destroy()
    }

    override fun loadData(sceneType: Int) {
        // Drops any earlier load job, so only the newest one is kept in loadJob.
        loadJob?.cancel()
        loadJob = coroutine.launch {
            PoiAddressManager().obtainCommonAddress {
                view.onDataRefresh(buildAddressList(it))
            }
        }
        this.sceneType = sceneType
    }

    /**
     * Gives every entry an order and sorts from high to low: set home 15, set company 13,
     * favourites 11, home placeholder 5, company placeholder 3, add-favourite placeholder 1. For
     * example, a company plus two favourites becomes company, then both favourites in server order
     * (the sort is stable), then the home placeholder and the add-favourite placeholder. A null
     * response yields only the three placeholders. Entries from the response are changed in place.
     */
    private fun buildAddressList(response: PoiCommonAddressResponse?): List<PoiCommonAddressInfo> {
        val list = ArrayList<PoiCommonAddressInfo>()
        val finalResponse = response ?: PoiCommonAddressResponse()
        var homeAddress = finalResponse.homeAddress
        if (homeAddress != null) {
            homeAddress.type = CommonAddressType.Home
            homeAddress.set = true
            homeAddress.order = 15
        }
        if (homeAddress == null) {
            homeAddress = PoiCommonAddressInfo()
            homeAddress.type = CommonAddressType.Home
            homeAddress.set = false
            homeAddress.order = 5
            homeAddress.shortAddr = context?.getString(R.string.poi_set_home_address)
        }
        list.add(homeAddress)
        var companyAddress = finalResponse.companyAddress
        if (companyAddress != null) {
            companyAddress.type = CommonAddressType.Company
            companyAddress.set = true
            companyAddress.order = 13
        }
        if (companyAddress == null) {
            companyAddress = PoiCommonAddressInfo()
            companyAddress.type = CommonAddressType.Company
            companyAddress.set = false
            companyAddress.order = 3
            companyAddress.shortAddr = context?.getString(R.string.poi_set_company_address)
        }
        list.add(companyAddress)
        // An empty favourites list is turned into null, so it is handled the same way as a missing
        // one.
        val collectedAddressList = finalResponse.collectedAddressList?.let {
            if (it.isNotEmpty()) {
                it.map { addr ->
                    addr.set = true
                    addr.type = CommonAddressType.Star
                    addr.order = 11
                    addr
                }
            } else {
                null
            }
        }
        if (collectedAddressList != null) {
            list.addAll(collectedAddressList)
        }
        // The add-favourite placeholder appears only while there are fewer than 10 favourites.
        if (collectedAddressList == null || collectedAddressList.size < 10) {
            val address = PoiCommonAddressInfo()
            address.type = CommonAddressType.Star
            address.set = false
            address.order = 1
            address.shortAddr = context?.getString(R.string.poi_set_star_address)
            list.add(address)
        }
        list.sortWith { o1, o2 -> compareByOrder(o1, o2) }
        return list
    }

    private fun compareByOrder(o1: PoiCommonAddressInfo, o2: PoiCommonAddressInfo): Int {
        // Reversed subtraction puts the higher order first; the order values are small enough that
        // it cannot overflow.
        return o2.order - o1.order
    }

    /**
     * Anything other than Home or Company, favourites included, maps to START.
     */
    private fun toSearchType(info: PoiCommonAddressInfo): Int {
        return when (info.type) {
            CommonAddressType.Home -> SearchType.HOME
            CommonAddressType.Company -> SearchType.COMPANY
            else -> SearchType.START
        }.type
    }

    override fun onNext(info: PoiCommonAddressInfo) {
        // With no context no page can be opened, so the tap is ignored.
        if (context == null) {
            return
        }
        if (info.type == CommonAddressType.Star) {
            // Favourites open the Flutter common address page with the sceneType stored by the
            // latest loadData.
            val map = LinkedHashMap<String, Any>()
            map["entranceSource"] = 3
            map["sceneType"] = sceneType
            FlutterOpenHelper.openPage(context, "/poi_search/common_address_new_page", map)
        } else {
            val searchType = toSearchType(info)
            // A LifecycleOwner context supplies the lifecycleScope for the change listener. Other
            // contexts open this package's SearchAddrActivity with businessType 3.
            if (context is LifecycleOwner) {
                val location = LocationManager.getInstance().lastLocation
                val builder: PoiModuleConfig.Builder = PoiModuleConfig.Builder()
                        .setBusinessName(5)
                        .setPoiInputInfo(
                                PoiInputInfo(
                                        when {
                                            searchType == SearchType.HOME.type -> "输入家庭地址"
                                            searchType == SearchType.COMPANY.type -> "输入公司地址"
                                            else -> "从这里出发"
                                        }, ""))
                        .setCityLevel(1)
                        .setPoiChangerListener(DefaultPoiChangerListener(searchType, context.lifecycleScope).apply {
                            // When the search page reports a change, this callback reloads the
                            // list with the stored sceneType.
                            setCallback { loadData(sceneType) }
                        })
                // City and coordinates come from the last known location; when there is none, no
                // city info is set.
                if (location != null) {
                    val city = location.city
                    builder.setPoiCityInfo(PoiCityInfo(city, location.cityCode, location.latitude, location.longitude,
                            location.poiName))
                }
                val moduleConfig: PoiModuleConfig = builder
                        .setSearchType(searchType)
                        .setPageType(2)
                        .build()
                SearchAddrActivity.start(context, moduleConfig)
            } else {
                com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity.start(
                        context, searchType = searchType, businessType = 3)
            }
        }
    }
}
