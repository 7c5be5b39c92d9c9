/*
 * Defines the contract between the address search screen and its presenter. The presenter reads
 * the search type, business type and city code from its View. It pushes back titles, history
 * lists, edit and clear states, common-address mode and empty results. User actions on history
 * entries, cities, recommendations and time ranges arrive as presenter calls, along with activity
 * results. The companion holds the string keys that callers and the screen share to pass search
 * settings such as type, city, time range and source.
 */
package com.cytavel.hitch.business.searchaddress.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

import java.util.ArrayList

interface SearchAddressPresenter : BasePresenter {

    /**
     * Also extends the base, error-message and loading views, so an implementation must satisfy
     * those three contracts as well. Its getters are how the presenter learns how the screen was
     * opened.
     */
    interface View : BaseView, ErrorMessageView, LoadingView {
        /**
         * 获取进来搜索页时的搜索类型
         */
        fun getSearchType(): Int

        fun getBusinessType(): Int

        fun getCityCode(): String

        fun showTitle(title: String)

        /**
         * History arrives as a concrete ArrayList. The second argument says whether the list's
         * data-change notification should fire along with it.
         */
        fun showHistoryList(historyList: ArrayList<SearchHisInfo>, notifyDataSetChanged: Boolean)

        fun setEditable(isEditable: Boolean)

        /**
         * 删除ListView item
         */
        fun removeHistoryItem(searchHisInfo: SearchHisInfo?)

        fun addHistoryItem(searchHisInfo: SearchHisInfo?)

        fun setCommonAddrMode(isGStart: Boolean)

        fun showNoResult()

        fun setClearEnabled(clearEable: Boolean)
    }

    /**
     * 搜索地址页面Tab0/Tab1
     * @param tag 0/1
     */
    fun showTab(tag: Int)

    /**
     * 加载历史记录
     */
    fun loadHistory()

    /**
     * 刷新界面接口
     */
    fun refreshList()

    fun getHistoryList(): MutableList<SearchHisInfo>

    /**
     * 从历史记录中移除一条地址
     */
    fun removeHistory(position: Int, key: String, addr: SearchHisInfo?)

    /**
     * 替换地址
     */
    fun replaceAddress(addr: SearchHisInfo, targetAddr: SearchHisInfo?)

    /**
     * 选中城市
     */
    fun onCitySelected(cityCode: String, cityInfo: CityInfo)

    /**
     * 选中搜索地址
     */
    fun selectAddress(addr: SearchHisInfo?)

    /**
     * 添加一个历史记录到历史列表
     */
    fun saveHistory(position: Int, key: String, addr: SearchHisInfo?)

    /**
     * 设置时间范围
     */
    fun setTimeRange(startTime: Long, endTime: Long)

    /**
     * 设置推荐地址
     */
    fun showRecommend(info: AddressRecommendInfo?)

    /**
     * 跨城时选中城市
     */
    fun onCrossCitySelected(cityCode: String, cityInfo: CityInfo?)

    /**
     * 显示空列表
     */
    fun showEmpty()

    /**
     * 设置更换常用地址模式
     */
    fun setCommonAddrVisible(visible: Boolean)

    /**
     * 清除搜索全部历史记录
     */
    fun clearHistory()

    /**
     * The Intent is nullable because Android can deliver an activity result with no data, so an
     * implementation must handle a null Intent.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * These are compile-time constants, so every reader and writer of this data must use these
     * exact strings. Changing a value breaks any screen still using the old one.
     */
    companion object {
        const val searchTypeKey = "searchType"
        const val cityDataKey = "key.city.data"
        const val addressDataKey = "ADDRESS_DATA"
        const val selectAddressDataKey = "key.select.address.data"
        const val startAddrRouteKey = "key.start.addr.route"
        const val crossCityKey = "key.cross.city"
        const val cityCodeKey = "key.city.code"
        const val isCommonAddrKey = "key.is.common.addr"
        const val businessTypeKey = "key.business.type"
        const val recommendAddrKey = "key.recommend.addr"
        const val addressRecommendInfoKey = "key.address.recommend.info"
        const val passengerSearchTypeKey = "key_passenger_search_type"
        const val jumpCitySearchKey = "key.jump.city.search"
        const val cityIsOpenKey = "key.city.is.open"
        // 快车出发时间
        const val startTimeKey = "key.start.time"
        // Pairs with startTimeKey, matching the start and end Long arguments of setTimeRange.
        const val endTimeKey = "key.end.time"
        // 快车用车模式
        const val publishModeKey = "key.publish.mode"
        //是否快车
        const val isEconomicKey = "key.is.economic"
        //是否跨城
        const val hasCrossCityKey = "key.has.cross.city"
        const val sourceKey = "key.source"
        const val typeSourceKey = "key.type.source"

        //来源页面
        const val pageFromKey = "key.page.from"

        const val ubtSituationKey = "key.ubt.situation"
        const val bizTypeKey = "key.biz.type"
    }
}
