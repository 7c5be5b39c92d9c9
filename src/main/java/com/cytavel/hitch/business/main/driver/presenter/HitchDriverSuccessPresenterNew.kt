/*
 * Defines the two-way contract between the driver home screen and its presenter. The outer
 * interface lists what the screen forwards: start and end address taps, publish taps, location
 * updates, auto-publish events, order id changes and page changes. The nested View lists what the
 * implementing screen must offer back. It has setters that display grids, announcements, address
 * lists, match lists, filters and city indexes. It also has getters that report the selection,
 * publish type, tab, mode and list position. View extends HitchBaseMapPresenter.View, so a screen
 * implementing it also takes on that base contract.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.business.hitch.common.repo.model.DialogInfo
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchCommonAddressDslInfo
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.event.AutoPublishData

interface HitchDriverSuccessPresenterNew {

    /**
     * showLoading and hideLoading are restated further down as overrides of the base map view, so
     * their signatures must match HitchBaseMapPresenter.View.
     */
    interface View: HitchBaseMapPresenter.View {
        /**
         * Both display methods take nullable data, so an implementation must handle a null grid or
         * a null announcement list.
         */
        fun showHomeGrid(data: HitchDriverHomPageGridData?)
        fun showMarketAnnounce(mainMarketAnnounceItems: List<MainMarketAnnounceItem>?)

        /**
         * The address display methods take a non-null ArrayList, so showing nothing means passing
         * an empty list, and a read-only List must be converted first.
         */
        fun showRecentAddresses(data: ArrayList<HitchDriverMainAddress>)
        fun showSearchResults(data: ArrayList<HitchDriverMainAddress>)
        fun showFavoriteAddresses(data: ArrayList<HitchDriverMainAddress>)
        fun getListPosition(): Int
        fun showMatchDriver(matchInfo: MatchDriverInfo)
        fun showNearbyTip(isNear: Boolean, text: String)

        fun showAcrossCityHistory(name: String, needClear: Boolean = false)
        fun scrollToCity(firstPosition: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>)
        fun showQuickFilterCross(quickFilterCrossList: ArrayList<QuickFilterInfo>)
        fun showTitle(name: String)
        fun showDestinations(destinations: List<HitchRouteAddr>)
        fun showBannerList(bannerList: List<HitchMatchDriverEntity>)
        fun showCommonAddress(data: HitchCommonAddressDslInfo?)
        fun showOftenAddresses(data: ArrayList<HitchDriverMainAddress>)
        fun showCommission(data: FreeCommissionData?)
        fun showDialog(dialogInfo: DialogInfo)
        fun hideRefreshing()
        /**
         * showMatchList takes a recommendIndex, while showMatchOrders further down takes a
         * totalCount; both pair the list with an isLoadMore flag.
         */
        fun showMatchList(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean, recommendIndex: Int)
        fun showQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>)
        /**
         * The city entries and their index strings travel as two separate lists; getIndexList
         * returns the index as a read-only List.
         */
        fun showCityList(data: ArrayList<HitchCityEntity>, indexList: ArrayList<String>)
        fun getIndexList(): List<String>

        fun showHistoryAddresses(data: ArrayList<HitchDriverMainAddress>)
        fun showDestinationHint(state: Int, text: String)
        fun selectTab(selectedIndex: Int)
        fun hasRouteData(): Boolean
        fun getSelectedIndex(): Int
        /**
         * 当前页面的发布类型
         * @return Int 页面的发布类型
         */
        fun getPublishType(): Int

        /**
         * The defaults here (isOldUser true, emptyText and errorMsg empty) come from this
         * declaration and apply at the call site, because Kotlin forbids an override from
         * restating default values.
         */
        fun onShowEmpty(isOldUser: Boolean = true)
        
        fun showDestinationEmptyView(emptyText: String = "")

        fun hideContent()
        fun showTips(text: String)
        fun onMapReady()
        fun onServerError(isOldUser: Boolean = true, errorMsg: String = "")
        fun showStatus(state: Int, text: String)
        fun noMoreData()
        override fun showLoading()

        override fun hideLoading()
        fun isMapVisible(): Boolean

        // The callbacks the V1 driver home implements.
        fun addBannerEntities(entityList: List<HitchMatchDriverEntity>)
        fun finishLoadMore()
        fun getJourneyIds(): List<String>
        fun getPageSource(): Int
        fun getStableId(): Int
        fun hideMatchLoading()
        fun isAuthSuccessShown(): Boolean
        fun isPaxFilterEnabled(): Boolean
        /**
         * Both name and cityCode are nullable, so an implementation must accept either one being
         * absent.
         */
        fun onCityAddressChanged(name: String?, cityCode: String?)
        fun resetHeaderSelection()
        fun setDestinationAll()
        fun setNearHotAreaData(data: ArrayList<HitchDriverMainAddress>)
        fun setPublishEndAddress(index: Int, text: String)
        fun setPublishSelectTab(tab: Int)
        fun setPublishStartAddress(type: Int, text: String)
        fun setPublishStartTime(text: String)
        fun setRecommendDestinations(destinations: List<HitchRouteAddr>)
        fun showAcrossCityArea(data: ArrayList<HitchDriverMainAddress>)
        fun showAcrossCityList(data: ArrayList<HitchCityEntity>, indexList: ArrayList<String>)
        fun showAcrossPaxDestination(data: ArrayList<HitchDriverMainAddress>)
        fun showAcrossPaxZone(type: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>)
        fun showDestination(name: String, isInCity: Boolean)
        fun showEmptyOrder(emptyText: String)
        fun showEmptyState()
        fun showFreeCommissionCard(data: FreeCommissionData?)
        fun showLoadingState()
        fun showMatchDriverDetail(matchInfo: MatchDriverInfo)
        fun showMatchOrders(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean, totalCount: Int)
        fun showNearPaxDestination(data: ArrayList<HitchDriverMainAddress>)
        fun showNoOrderView(showPublishBtn: Boolean)
        fun showQuickFilterCrossView(quickFilterCrossList: ArrayList<QuickFilterInfo>)
        fun showQuickFilterView(quickFilterList: ArrayList<QuickFilterInfo>)
        /**
         * startTime is nullable, so the dialog method must accept a call with no known start time.
         */
        fun showStartTimeDialog(startTime: String?)
        fun showUserGuideAddresses(data: ArrayList<HitchDriverMainAddress>)
        fun updateDestination(name: String)
        fun updateSelectedFilter(first: Boolean, name: String)

        // The callbacks the V1 presenter calls besides those.
        fun isDriverHomePage(): Boolean
        fun getSelectedTab(): Int
        fun showLastFilter(isNearPax: Boolean, lastDestination: String)
        fun refreshFilterBar()
        fun showInCityFilterBar()
        fun getViewMode(): Int
        fun discoverMode(): Int
        fun isNearbyMode(): Boolean
        fun getCurrentTab(): Int
        fun clearData()
    }

    // What the driver home asks of its presenter.
    fun isOrderPending(): Boolean
    fun clickStartAddress()
    fun clickEndAddress()
    fun clickButtonPublish()
    /**
     * Coordinates arrive as Float, so a caller holding Double values must convert them, keeping
     * about seven significant digits.
     */
    fun updateLocation(latitude: Float, longitude: Float)
    fun onAutoPublish(autoPublishData: AutoPublishData)
    /**
     * Takes a read-only List, while the View's list display methods expect ArrayList, so passing
     * it on requires a conversion.
     */
    fun showMatchedDrivers(orderList: List<HitchMatchDriverEntity>)
    fun onOrderIdChanged(entrance: String)
    fun onPageChanged(position: Int)

}
