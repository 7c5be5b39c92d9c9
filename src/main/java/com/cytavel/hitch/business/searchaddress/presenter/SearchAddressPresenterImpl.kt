package com.cytavel.hitch.business.searchaddress.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.table.taxi.Address
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.saveHistoryDestination
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.launch

/**
 * 地址搜索页：历史记录读写、按城市搜索关键字、选中地址后带结果返回
 */
class SearchAddressPresenterImpl(
    context: Context,
    private val view: SearchAddressPresenter.View,
    private val searchType: Int
) : AbstractMustLoginPresenter(context, view), SearchAddressPresenter {

    private var histories: MutableList<SearchHisInfo> = ArrayList()

    val historyList: MutableList<SearchHisInfo>
        @JvmName("historyListValue") get() = histories

    private var cityCode = ""
    private var cityInfo: CityInfo? = null
    private var selectedAddress: SearchHisInfo? = null
    private var startTime = 0L
    private var endTime = 0L
    private var tab = 0
    private var commonAddrVisible = false

    override fun showTab(tag: Int) {
        tab = tag
        view.setEditable(tag == 0)
    }

    override fun loadHistory() {
        coroutine.launch {
            histories = HitchCommonRepo.loadHistoryDestination(this@SearchAddressPresenterImpl)
                .map { it.toSearchHisInfo() }.toMutableList()
            view.showHistoryList(ArrayList(histories), true)
            view.setClearEnabled(histories.isNotEmpty())
        }
    }

    override fun refreshList() = loadHistory()

    override fun getHistoryList(): MutableList<SearchHisInfo> = histories

    override fun removeHistory(position: Int, key: String, addr: SearchHisInfo?) {
        val item = addr ?: histories.getOrNull(position) ?: return
        histories.removeAll { it.address == item.address && it.name == item.name }
        coroutine.launch {
            saveHistoryDestination(histories.map { it.toAddress() })
        }
        view.removeHistoryItem(item)
        view.setClearEnabled(histories.isNotEmpty())
    }

    override fun replaceAddress(addr: SearchHisInfo, targetAddr: SearchHisInfo?) {
        coroutine.launch {
            HitchCommonRepo.saveHistoryDestination(addr.toAddress(), this@SearchAddressPresenterImpl)
        }
        val intent = Intent().apply {
            putExtra(SearchAddressPresenter.searchTypeKey, searchType)
            putExtra(SearchAddressPresenter.selectAddressDataKey, addr)
            (targetAddr ?: selectedAddress)?.let { putExtra(SearchAddressPresenter.startAddrRouteKey, it) }
            cityInfo?.let { putExtra(SearchAddressPresenter.cityDataKey, it) }
            if (startTime > 0 && endTime > 0) {
                putExtra(SearchAddressPresenter.startTimeKey, startTime)
                putExtra(SearchAddressPresenter.endTimeKey, endTime)
            }
            putExtra(SearchAddressPresenter.publishModeKey, tab)
        }
        view.setResult(Activity.RESULT_OK, intent)
    }

    /**
     * 按选中城市搜索关键字；关键字为空时显示历史记录
     */
    override fun onCitySelected(cityCode: String, cityInfo: CityInfo) {
        this.cityInfo = cityInfo
        val keyword = cityCode
        if (keyword.isEmpty()) {
            loadHistory()
            return
        }
        val query = PoiSearch.Query(keyword, "", cityInfo.cityCode ?: this.cityCode).apply {
            pageSize = 20
            setPageNum(1)
            setCityLimit(true)
        }
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                // 1000 is the AMap search success code.
                val list = if (rCode == 1000) poiResult?.pois?.map { it.toSearchHisInfo() } ?: emptyList() else emptyList()
                view.showHistoryList(ArrayList(list), false)
                view.setCommonAddrMode(list.isNotEmpty())
                if (list.isEmpty()) view.showNoResult()
            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
            }
        })
        poiSearch.searchPOIAsyn()
    }

    override fun selectAddress(addr: SearchHisInfo?) {
        selectedAddress = addr
    }

    override fun saveHistory(position: Int, key: String, addr: SearchHisInfo?) {
        val item = addr ?: return
        histories.removeAll { it.address == item.address && it.name == item.name }
        histories.add(0, item)
        coroutine.launch {
            HitchCommonRepo.saveHistoryDestination(item.toAddress(), this@SearchAddressPresenterImpl)
        }
        view.addHistoryItem(item)
        view.setClearEnabled(true)
    }

    override fun setTimeRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }

    /**
     * 有推荐终点时以推荐列表代替历史记录显示
     */
    override fun showRecommend(info: AddressRecommendInfo?) {
        val list = info?.endAddressList?.map {
            SearchAddressManager.toSearchHisInfo(HitchRouteAddr.toRouteAddress(it)).apply { recommend = true }
        }
        if (!list.isNullOrEmpty()) {
            view.showHistoryList(ArrayList(list), false)
        }
    }

    override fun onCrossCitySelected(cityCode: String, cityInfo: CityInfo?) {
        this.cityCode = cityCode
        cityInfo?.let { this.cityInfo = it }
    }

    override fun showEmpty() {
        view.setCommonAddrMode(histories.isNotEmpty() || commonAddrVisible)
    }

    override fun setCommonAddrVisible(visible: Boolean) {
        commonAddrVisible = visible
        view.setEditable(visible || tab == 0)
    }

    override fun clearHistory() {
        histories.clear()
        coroutine.launch {
            saveHistoryDestination(emptyList())
        }
        view.showHistoryList(ArrayList(), true)
        view.setClearEnabled(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A picked address from a nested search page (map or city page) is handed back as this
        // page's result.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val addr = SearchAddressManager.attachSelectedAddress(data)
            .getSerializableExtra(SearchAddressPresenter.selectAddressDataKey) as? SearchHisInfo ?: return
        replaceAddress(addr, selectedAddress)
    }

    private fun Address.toSearchHisInfo() = SearchHisInfo().also {
        it.poiId = uid
        it.name = name
        it.address = address
        it.cityName = city
        it.cityCode = citycode
        it.adCode = adcode
        it.adName = district
        it.type = type
        it.distance = distance
        it.lat = latitude
        it.lng = longitude
    }

    private fun SearchHisInfo.toAddress() = Address().also {
        it.uid = poiId
        it.name = name
        it.address = address
        it.city = cityName
        it.citycode = cityCode
        it.adcode = adCode
        it.district = adName
        it.type = type
        it.distance = distance
        it.latitude = lat
        it.longitude = lng
    }

    private fun PoiItem.toSearchHisInfo() = SearchHisInfo().also {
        it.poiId = poiId
        it.name = title
        it.address = snippet
        it.cityName = cityName
        it.cityCode = cityCode
        it.adCode = adCode
        it.adName = adName
        it.type = typeDes
        it.distance = distance
        it.lat = latLonPoint?.latitude ?: 0.0
        it.lng = latLonPoint?.longitude ?: 0.0
        it.inCity = cityCode == (cityInfo?.cityCode ?: this@SearchAddressPresenterImpl.cityCode)
    }
}
